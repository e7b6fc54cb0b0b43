// Stand-in for the pull-to-refresh library's PullToRefreshBase: the library is served by no
// registry under this package. A vertical layout that holds the refreshable view between a header
// and a footer line. Dragging the view down from its top (or, in Mode.BOTH, up from its bottom)
// past a threshold and letting go enters State.REFRESHING and calls the OnRefreshListener2;
// onRefreshComplete() goes back to State.RESET.
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** Pull, after friction, that a release must pass to refresh. */
	private static final int THRESHOLD_DP = 60;
	private static final float FRICTION = 2f;

	public enum Mode {
		DISABLED, PULL_DOWN_TO_REFRESH, BOTH
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private final int mThreshold;
	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private State mState = State.RESET;
	private OnRefreshListener2<T> mOnRefreshListener;
	private float mInitialX, mInitialY;
	private boolean mBeingDragged;
	/** Whether the current pull is down from the top, not up from the bottom. */
	private boolean mFromStart;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The layout's attributes (divider, numColumns, padding, ...) go to the refreshable view too;
		// the padding is kept there only, so it is not applied twice.
		setPadding(0, 0, 0, 0);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// the layout's ptrMode="both" lets the list be pulled up for more from the start
		if (attrs != null && "both".equals(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "ptrMode"))) {
			mMode = Mode.BOTH;
		}
		mThreshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		// It takes neither the layout's id nor its visibility: those stay with this view.
		mRefreshableView.setId(android.R.id.list);
		mRefreshableView.setVisibility(VISIBLE);
		mHeader = createIndicator(context);
		mFooter = createIndicator(context);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static TextView createIndicator(Context context) {
		TextView indicator = new TextView(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		indicator.setPadding(0, padding, 0, padding);
		indicator.setGravity(Gravity.CENTER);
		indicator.setVisibility(GONE);
		return indicator;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		if (mState == State.REFRESHING) {
			setState(State.RESET);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return watchForPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mBeingDragged) {
			// Reached when no child took the touch (an empty list): watch for a pull here.
			boolean down = ev.getActionMasked() == MotionEvent.ACTION_DOWN;
			return watchForPull(ev) || down && isPullable();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float pull = (ev.getY() - mInitialY) / FRICTION;
			pull = Math.max(0, mFromStart ? pull : -pull);
			setState(pull >= mThreshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			if (mState == State.RELEASE_TO_REFRESH) {
				setState(State.REFRESHING);
				if (mOnRefreshListener != null) {
					if (mFromStart) {
						mOnRefreshListener.onPullDownToRefresh(this);
					} else {
						mOnRefreshListener.onPullUpToRefresh(this);
					}
				}
			} else {
				setState(State.RESET);
			}
			break;
		}
		return true;
	}

	private boolean isPullable() {
		return mMode != Mode.DISABLED && mState != State.REFRESHING;
	}

	/** Starts a pull on a vertical move past the touch slop, at an end the view can't scroll past. */
	private boolean watchForPull(MotionEvent ev) {
		if (!isPullable()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitialY;
			if (!mBeingDragged && Math.abs(dy) > mTouchSlop
					&& Math.abs(dy) > Math.abs(ev.getX() - mInitialX)) {
				if (dy > 0 && !mRefreshableView.canScrollVertically(-1)) {
					mFromStart = true;
					mBeingDragged = true;
				} else if (dy < 0 && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
					mFromStart = false;
					mBeingDragged = true;
				}
				if (mBeingDragged) {
					// The pull is measured from here.
					mInitialY = ev.getY();
					setState(State.PULL_TO_REFRESH);
				}
			}
			break;
		}
		return mBeingDragged;
	}

	private void setState(State state) {
		mState = state;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
		if (state == State.RESET) {
			return;
		}
		TextView indicator = mFromStart ? mHeader : mFooter;
		if (state == State.PULL_TO_REFRESH) {
			indicator.setText(mFromStart ? "下拉刷新" : "上拉加载更多");
		} else if (state == State.RELEASE_TO_REFRESH) {
			indicator.setText("松开刷新");
		} else {
			indicator.setText("正在加载...");
		}
		indicator.setVisibility(VISIBLE);
	}
}
