/*
 * Shows a seller's full comment list in pages of ten, with the score passed by the detail screen
 * shown as stars and text. initUi reads the seller id and the score from the intent and requests
 * page 1. Each response updates mTotalPage and mCurrentPage from its page model and appends its
 * comments to the list shared with the adapter. Pulling to load more asks for the next page until
 * the last one, then turns load-more off. A finish event on EventBus closes the screen.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.ShopReplyMessageAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetComment;
import com.dralato.biz.session.BizCommentService;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.YYTools;
import com.dralato.widget.ColoredRatingBar;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ShopMoreReplyListActivity extends BaseActivity implements
		IBaseView.InitUI, YyOnListViewListener, AdapterView.OnItemClickListener {
	public static final String INTENT_SCORE = "intent_score";
	private YyPullListView pullListView;
	private ColoredRatingBar rtBar;
	private TextView tvScore;
	private ArrayList<RspGetComment.Comment> list;
	private ShopReplyMessageAdapter mReplyAdapter;
	/**
	 * Both are overwritten from each response's page model; mCurrentPage starts at 1 for the first
	 * request.
	 */
	private int mTotalPage;
	private String sellerId;
	private int mCurrentPage = 1;
	private final int mPageSize = 10;
	protected float score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(R.layout.activity_pull_list, this);
		setTitleText(R.string.comment_list);
		// Unregistered in onDestroy; while registered, a finish event closes the screen.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
	}

	@Override
	public void initUi() {
		pullListView = (YyPullListView) findViewById(R.id.listview_reply);
		rtBar = (ColoredRatingBar) findViewById(R.id.pulllist_ratbar);
		tvScore = (TextView) findViewById(R.id.pulllist_tv_score);
		list = new ArrayList<>();
		mReplyAdapter = new ShopReplyMessageAdapter(mContext, list);
		pullListView.setAdapter(mReplyAdapter);
		pullListView.setPullLoadEnable(true);
		// Only loading further pages is enabled, which is why onRefresh stays empty.
		pullListView.setPullRefreshEnable(false);
		pullListView.setAbOnListViewListener(this);
		pullListView.setOnItemClickListener(this);
		sellerId = getIntent().getStringExtra(ShopDetailActivity.SELLER_ID);
		score = getIntent().getFloatExtra(INTENT_SCORE, 0.0f);
		// Same scaling as the detail screen, e.g. 90 gives 4.5 stars; a missing extra gives 0 and
		// an empty bar.
		float ftScore = score * 5 / 100;
		rtBar.setRating(ftScore);
		tvScore.setText(score + "分");
		getComment(sellerId, YYTools.GetReplyType.SITE.getType(), mPageSize,
				mCurrentPage, "desc");
	}

	private void getComment(final String parentId, final String type,
			final int pageSize, final int pageNo, final String sort) {
		showLoadingDialog(R.string.toast_getting_comment_list);
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetComment.GetComment>() {

					@Override
					public RspGetComment.GetComment run() {
						BizCommentService session = new BizCommentService(
								mContext);
						RspGetComment.GetComment inviteMessage = session.getComment(
								parentId, type, pageSize, pageNo, sort);
						if (inviteMessage != null) {
							PageModelBean pageModel = inviteMessage
									.getPageModel();
							if (pageModel != null) {
								// Set inside run(), before finishedCallback, so the next
								// onLoadMore sees the new values; a response without a page model
								// leaves the old ones.
								mTotalPage = pageModel.getTotalPage();
								mCurrentPage = pageModel.getPageNo();
							}
						}
						return inviteMessage;
					}

					@Override
					public void finishedCallback(RspGetComment.GetComment inviteInfoBean) {
						// Stopping the load-more indicator first ends it even when the response is
						// null or empty.
						pullListView.stopLoadMore();
						dismissLoadingDialog();
						if (inviteInfoBean != null
								&& inviteInfoBean.getList() != null
								&& !inviteInfoBean.getList().isEmpty()) {
							list.addAll(inviteInfoBean.getList());
							mReplyAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// e.g. on page 2 of 3 this requests page 3; on page 3 of 3 load-more is stopped and
		// disabled for the rest of this screen.
		if (mCurrentPage < mTotalPage) {
			// The current page is updated from the server's reply
			getComment(sellerId, YYTools.GetReplyType.SITE.getType(), mPageSize,
					mCurrentPage + 1, "desc");
		} else {
			pullListView.stopLoadMore();
			pullListView.setPullLoadEnable(false);
		}
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RspGetComment.Comment comment = (RspGetComment.Comment) parent.getAdapter().getItem(position);
		// Unlike the detail screen, only the comment is forwarded, with no seller id.
		Intent intent = new Intent(this, ShopReplyDetailActivity.class);
		intent.putExtra("comment", comment);
		startActivity(intent);
	}
}
