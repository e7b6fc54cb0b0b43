package com.dralato.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

/**
 * 下拉刷新、上拉加载更多的ListView
 * <p/>
 * 列表顶部有一个头部：在列表顶端下拉，头部露出的高度超过头部内容高度后松手，即进入刷新状态并回调
 * {@link YyOnListViewListener#onRefresh()}，直到调用者 {@link #stopRefresh()}。
 * 列表底部有一个尾部：点击它，或在列表底端上拉超过 {@link #PULL_LOAD_MORE_DELTA} 后松手，即进入加载状态并回调
 * {@link YyOnListViewListener#onLoadMore()}，直到调用者 {@link #stopLoadMore()}。
 * 头部和尾部都占一个位置：数据的下标是 position - 1，最后一个位置是尾部。
 */
public class YyPullListView extends ListView implements AbsListView.OnScrollListener {

	/** 手指移动距离与头部/尾部拉出距离之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过这个距离(dp)松手才加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private YyOnListViewListener mListViewListener;
	/** 上一个触摸点的Y，-1 表示没有在触摸 */
	private float mLastY = -1;

	// 头部
	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private ProgressBar mHeaderProgress;
	/** 头部内容的高度，拉出超过它松手即刷新 */
	private int mHeaderContentHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 尾部
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/** 当前上拉出的距离 */
	private int mFooterPull;
	private int mFooterPullDelta;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public YyPullListView(Context context) {
		super(context);
		init(context);
	}

	public YyPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public YyPullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部：外层容器的高度就是露出的高度，内容贴着容器底部
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.BOTTOM);
		View headerContent = inflater.inflate(R.layout.widget_pull_list_header, mHeaderView, false);
		mHeaderContentHeight = headerContent.getLayoutParams().height;
		// 列表把高度 0 当作不限高度来量，所以没拉出时内容隐藏
		headerContent.setVisibility(View.GONE);
		mHeaderView.addView(headerContent);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderHint = (TextView) headerContent.findViewById(R.id.yy_pull_header_hint);
		mHeaderProgress = (ProgressBar) headerContent.findViewById(R.id.yy_pull_header_progress);
		addHeaderView(mHeaderView, null, false);

		// 尾部：默认不可加载，内容隐藏
		mFooterView = inflater.inflate(R.layout.widget_pull_list_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.yy_pull_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.yy_pull_footer_hint);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.yy_pull_footer_progress);
		mFooterPullDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		setPullLoadEnable(false);
	}

	/**
	 * 设置刷新、加载更多与滚动的监听
	 */
	public void setAbOnListViewListener(YyOnListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 打开或关闭下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable && !mPullRefreshing) {
			setHeaderHeight(0);
		}
	}

	/**
	 * 打开或关闭加载更多，关闭时尾部内容隐藏
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		setFooterPull(0);
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText("查看更多");
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	/**
	 * 加载更多结束，尾部恢复可加载
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText("查看更多");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶端下拉，拉出头部
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// 在底端上拉，拉出尾部
				setFooterPull((int) (mFooterPull - deltaY / OFFSET_RADIO));
			}
			break;
		default:
			// 松手
			mLastY = -1;
			if (!mPullRefreshing) {
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderContentHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterPull > 0) {
				boolean load = mFooterPull > mFooterPullDelta;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderHeight(mHeaderContentHeight);
		mHeaderHint.setText("正在刷新...");
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
		mHeaderView.getChildAt(0).setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		if (!mPullRefreshing) {
			mHeaderHint.setText(height > mHeaderContentHeight ? "松开刷新" : "下拉刷新");
		}
	}

	private void setFooterPull(int pull) {
		mFooterPull = pull < 0 ? 0 : pull;
		mFooterView.setPadding(0, 0, 0, mFooterPull);
		if (!mPullLoading) {
			mFooterHint.setText(mFooterPull > mFooterPullDelta ? "松开加载更多" : "查看更多");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListViewListener != null) {
			mListViewListener.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
