/*
 * Shows a paged list of salon comments about one user, headed by a rating summary built from
 * intent extras. initUi wires the list, footer and empty layout, reads the extras into the header
 * and requests the first page. getComment runs the service call in a background task; its callback
 * appends results to the shared list, updates the page counters and footer, and switches between
 * list, empty and error states. onLoadMore asks for the next page while pages remain, and onClick,
 * wired to the error button, retries.
 */
package com.dralato.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.UserCommmentAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.invite.RspGetComment;
import com.dralato.biz.session.BizCommentService;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;
import com.dralato.widget.ColoredRatingBar;
import com.dralato.widget.EmptyLayout;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 显示用户评价列表
 * 
 */
@SuppressWarnings("all")
public class UserSalonCommentListActivity extends BaseActivity implements
		IBaseView.InitUI, YyOnListViewListener, View.OnClickListener {

	/**
	 * 被评论的User，会包含这些信息 根据这些信息用来显示顶部的评分统计信息
	 */
	public static final String INTENT_USER_ID = "intent_user_id";
	/**
	 * Callers put the score as a float and the counts as ints; any missing extra reads as 0 in
	 * initUi.
	 */
	public static final String INTENT_SCORE = "intent_score";
	public static final String INTENT_APPOINT_OTHERS_COUNT = "intent_appoint_oters_count";
	public static final String INTENT_ATTEND_APPOINT_COUNT = "intent_attend_appoint_count";
	public static final String INTENT_REFUSE_APPOINT_COUNT = "intent_refuse_appoint_count";
	public static final String INTENT_LATE_APPOINT_COUNT = "intent_late_appoint_count";
	public static final String INTENT_LEAVE_EARLY_APPOINT_COUNT = "intent_leave_early_appoint_count";

	private ColoredRatingBar ratBar;
	private TextView tvScore;
	private YyPullListView pullListView;
	private ArrayList<RspGetComment.Comment> list;
	private UserCommmentAdapter mReplyAdapter;
	/**
	 * Page numbers start at 1 and are replaced by the server's pageNo after each successful
	 * response.
	 */
	private int mCurrentPage = 1;
	/**
	 * Written in both the background run and the callback, from the response's page model.
	 */
	private int mTotalPage;
	private final int mPageSize = 10;
	/**
	 * Footer that appears only once the last page has been loaded.
	 */
	private View view_foot;

	/** 预约详情 */
	private TextView tvAppointDetail;
	private TextView tvPreComment;
	private String mUserId;
	/** 相关评价被评分评分平均分 */
	protected float score;

	protected int mKaaCount = 0;
	/** 邀约别人的数目 */
	protected int mInviteCount = 0;

	/** 拒绝过我 */
	protected int mFailsCount = 0;
	/** 赴约的次数 */
	private int mAttendCount;
	private int mLateCount;
	private int mLeaveEarlyCount;
	private EmptyLayout emptyLayout;
	private RelativeLayout relEvaluate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This activity is passed as the InitUI callback for the content view.
		showContentView(R.layout.activity_pull_list, this);
		setTitleText(R.string.comment_list);
		EventBus.getDefault().register(this);
	}

	@Override
	public void initUi() {
		tvPreComment = (TextView) findViewById(R.id.mine_info_tv_pre_comment);
		tvPreComment.setText(R.string.speaker_score);
		ratBar = (ColoredRatingBar) findViewById(R.id.pulllist_ratbar);
		tvScore = (TextView) findViewById(R.id.pulllist_tv_score);
		tvAppointDetail = (TextView) findViewById(R.id.user_comment_tv_appoint_detail);
		relEvaluate = (RelativeLayout) findViewById(R.id.user_comment_rel_evluate);
		view_foot = LayoutInflater.from(mContext).inflate(
				R.layout.foot_layout, null);
		view_foot.setVisibility(View.GONE);
		pullListView = (YyPullListView) findViewById(R.id.listview_reply);
		emptyLayout = new EmptyLayout(mContext, pullListView);
		emptyLayout.setErrorButtonClickListener(this);
		list = new ArrayList<RspGetComment.Comment>();
		mReplyAdapter = new UserCommmentAdapter(mContext,
				list);
		// The footer is added before setAdapter because ListView on older Android versions rejects
		// footers added after an adapter is set.
		pullListView.addFooterView(view_foot);
		pullListView.setAdapter(mReplyAdapter);
		// Only load-more paging is used, so onRefresh has nothing to do.
		pullListView.setPullLoadEnable(true);
		pullListView.setPullRefreshEnable(false);
		pullListView.setAbOnListViewListener(this);
		mUserId = getIntent().getStringExtra(INTENT_USER_ID);
		score = getIntent().getFloatExtra(INTENT_SCORE, 0);
		mInviteCount = getIntent().getIntExtra(INTENT_APPOINT_OTHERS_COUNT, 0);
		mFailsCount = getIntent().getIntExtra(INTENT_REFUSE_APPOINT_COUNT, 0);
		mAttendCount = getIntent().getIntExtra(INTENT_ATTEND_APPOINT_COUNT, 0);
		mLateCount = getIntent().getIntExtra(INTENT_LATE_APPOINT_COUNT, 0);
		mLeaveEarlyCount = getIntent().getIntExtra(
				INTENT_LEAVE_EARLY_APPOINT_COUNT, 0);
		// Maps a 0–100 score to five stars, e.g. 80 gives 80 * 5 / 100 = 4.0 stars.
		float ftScore = score * 5 / 100;
		ratBar.setRating(ftScore);
		// Shows the raw score with the 分 suffix, e.g. "80.0分".
		tvScore.setText(score + "分");
		tvAppointDetail.setText(getResources().getString(
				R.string.userinfo_salon_invite, mInviteCount, mAttendCount,
				mFailsCount, mLateCount, mLeaveEarlyCount));
		// First request: page 1, ten per page, newest first.
		getComment(mUserId, YYTools.GetReplyType.SALON.getType(), mPageSize, mCurrentPage,
				"desc");
	}

	private void getComment(final String parentId, final String type,
			final int pageSize, final int pageNo, final String sort) {
		// Hides the previous error and empty views so that a retry does not leave them covering
		// the list.
		showLoadingDialog(R.string.toast_getting_comment_list);
		View errorView = emptyLayout.getErrorView();
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		View emptyView = emptyLayout.getEmptyView();
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetComment.GetComment>() {
			@Override
			public RspGetComment.GetComment run() {
				// Performs the service call and hands its result, possibly null, to
				// finishedCallback.
				RspGetComment.GetComment inviteMessage = new BizCommentService(mContext)
						.getComment(parentId, type, pageSize, pageNo, sort);
				if (inviteMessage != null) {
					PageModelBean pageModel = inviteMessage.getPageModel();
					if (pageModel != null) {
						mTotalPage = pageModel.getTotalPage();
					}
				}
				return inviteMessage;
			}

			@Override
			public void finishedCallback(RspGetComment.GetComment inviteInfoBean) {
				// Stops the load-more indicator first so it ends even when the result is null.
				pullListView.stopLoadMore();
				dismissLoadingDialog();
				if (inviteInfoBean != null) {
					PageModelBean pageModel = inviteInfoBean.getPageModel();
					if (pageModel != null) {
						// Trusts the server's page number, so mCurrentPage tracks the page
						// actually returned.
						mCurrentPage = pageModel.getPageNo();
						mTotalPage = pageModel.getTotalPage();
					}
					// On the last page the footer is removed and re-added so it is attached
					// exactly once, and load-more is disabled, e.g. pageNo 3 of totalPage 3.
					if (mCurrentPage == mTotalPage) {
						pullListView.removeFooterView(view_foot);
						pullListView.addFooterView(view_foot);
						pullListView.setPullLoadEnable(false);
						view_foot.setVisibility(View.VISIBLE);
						mReplyAdapter.notifyDataSetChanged();
					} else {
						pullListView.removeFooterView(view_foot);
						pullListView.setPullLoadEnable(true);
						view_foot.setVisibility(View.GONE);
					}
					if (inviteInfoBean.getList() != null
							&& !inviteInfoBean.getList().isEmpty()) {
						// Pages are appended and never cleared, so the list accumulates; an empty
						// page leaves it unchanged.
						list.addAll(inviteInfoBean.getList());
						mReplyAdapter.notifyDataSetChanged();
					}
					if (list.isEmpty()) {
						emptyLayout.showEmpty();
						TextView tv = (TextView) emptyLayout.getEmptyView()
								.findViewById(R.id.textViewMessage);
						// If the logged-in id matches mUserId, or no one is logged in, the
						// own-list message is shown; otherwise the message for another user's list
						// is shown.
						String loginUserId = SharedPreferenceUtils
								.getValueByKey(mContext,
										"currentuserid");
						if (!TextUtils.isEmpty(loginUserId)) {
							if (loginUserId.equals(mUserId)) {
								tv.setText(R.string.no_user_score_list);
							} else {
								tv.setText(R.string.no_his_score_list);
							}
						} else {
							tv.setText(R.string.no_user_score_list);
						}
						Drawable right = getResources()
								.getDrawable(R.drawable.icon_male_no_message);
						// setCompoundDrawables uses the drawable's bounds as given, so the bounds
						// are set first; the icon goes in the top slot.
						right.setBounds(0, 0, right.getMinimumWidth(),
								right.getMinimumHeight());
						tv.setPadding(0, 20, 0, 0);
						tv.setCompoundDrawables(null, right, null, null);
						// The rating header is hidden while there are no comments.
						relEvaluate.setVisibility(View.GONE);
					} else {
						relEvaluate.setVisibility(View.VISIBLE);
					}
				} else {
					// A null result hides the header and shows the error view, whose button leads
					// to onClick.
					relEvaluate.setVisibility(View.GONE);
					emptyLayout.showError();
				}
			}
		});
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// For example, with page 2 of 5 this requests page 3; past the last page it stops and
		// disables load-more.
		if (mCurrentPage < mTotalPage) {
			getComment(mUserId, YYTools.GetReplyType.SALON.getType(), mPageSize,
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
	public void onClick(View arg0) {
		// Retries the current page if nothing has been loaded yet (page 1 at first); otherwise
		// fetches the next page, since the current one is already in the list.
		getComment(mUserId, YYTools.GetReplyType.SALON.getType(), mPageSize,
				list.isEmpty() ? mCurrentPage : mCurrentPage + 1, "desc");
	}
}
