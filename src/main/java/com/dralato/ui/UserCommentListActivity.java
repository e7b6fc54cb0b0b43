/*
 * Shows a user's score as a rating bar and text, an appointment summary taken from the intent, and
 * a load-more list of comments about that user, 10 per page, newest first. getComment fetches a
 * page through BizCommentService and appends it to list, which the adapter shares. When the last
 * page is reached, a footer appears and load-more is switched off. If the list is still empty, a
 * message chosen by comparing the stored login id with mUserId is shown. A null result records the
 * page in mFailedPage and shows the error view, whose button calls onClick to request that page
 * again.
 */
package com.dralato.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.UserCommmentAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.event.YYEvent;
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
 * 用户评论列表
 * @ClassName UserCommentListActivity
 */
public class UserCommentListActivity extends BaseActivity implements IBaseView.InitUI,
		YyOnListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private EmptyLayout emptyLayout;

	private YyPullListView pullListView;

	private UserCommmentAdapter mReplyAdapter;
	/**
	 * Taken from the server's page model after each successful response.
	 */
	private int mCurrentPage = 1;
	private final int mPageSize = 10;
	/**
	 * Written both in the task's run method and in finishedCallback from the same page model.
	 */
	private int mTotalPage;
	/**
	 * The page whose request last returned no result, requested again by the error button.
	 */
	private int mFailedPage = 1;
	/**
	 * The three counts come from the intent extras in initUi and fill the appointment summary.
	 */
	protected int mKaaCount = 0;
	protected int mInviteCount = 0;
	protected int mFailsCount = 0;
	private int mLeaveEarlyCount;
	private String mUserId;
	/**
	 * Score on a 0–100 scale that initUi converts to stars: 80 becomes 80 * 5 / 100 = 4.0.
	 */
	protected float score;
	private ArrayList<RspGetComment.Comment> list;
	/**
	 * Footer that is visible only while the last page is loaded.
	 */
	private View view_foot;
	private ColoredRatingBar ratBar;
	private TextView tvScore;
	private TextView tvAppointDetail;
	// 评论界面
	private RelativeLayout relEvaluate;
	/**
	 * Intent extra keys that callers must use when they start this activity.
	 */
	public static final String INTENT_USER_ID = "intent_user_id";
	public static final String INTENT_SCORE = "intent_score";
	public static final String INTENT_BE_APPOINTED_COUNT = "intent_be_appointed_count";
	public static final String INTENT_APPOINT_OTHERS_COUNT = "intent_appoint_oters_count";
	public static final String INTENT_REFUSE_APPOINT_COUNT = "intent_refuse_appoint_count";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showContentView(R.layout.activity_pull_list, this);
		setTitleText(R.string.comment_list);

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
		ratBar = (ColoredRatingBar) findViewById(R.id.pulllist_ratbar);
		tvScore = (TextView) findViewById(R.id.pulllist_tv_score);
		tvAppointDetail = (TextView) findViewById(R.id.user_comment_tv_appoint_detail);
		relEvaluate = (RelativeLayout) findViewById(R.id.user_comment_rel_evluate);
		view_foot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout,
				null);
		// The footer starts hidden and is added before setAdapter, which list views on older
		// Android versions require.
		view_foot.setVisibility(View.GONE);
		pullListView = (YyPullListView) findViewById(R.id.listview_reply);
		emptyLayout = new EmptyLayout(mContext, this.pullListView);
		emptyLayout.setErrorButtonClickListener(this);
		list = new ArrayList<RspGetComment.Comment>();
		mReplyAdapter = new UserCommmentAdapter(mContext, list);
		pullListView.addFooterView(view_foot);
		pullListView.setAdapter(mReplyAdapter);
		pullListView.setPullLoadEnable(true);
		// Pull-to-refresh is off, which leaves onRefresh empty; only load-more fetches pages.
		pullListView.setPullRefreshEnable(false);
		pullListView.setAbOnListViewListener(this);
		pullListView.setOnItemClickListener(this);

		mUserId = getIntent().getStringExtra(INTENT_USER_ID);
		score = getIntent().getFloatExtra(INTENT_SCORE, 0);
		mKaaCount = getIntent().getIntExtra(INTENT_BE_APPOINTED_COUNT, 0);
		mInviteCount = getIntent().getIntExtra(INTENT_APPOINT_OTHERS_COUNT, 0);
		mFailsCount = getIntent().getIntExtra(INTENT_REFUSE_APPOINT_COUNT, 0);
		float ftScore = score * 5 / 100;
		ratBar.setRating(ftScore);

		// Float concatenation gives text such as "80.0分".
		tvScore.setText(score + "分");
		tvAppointDetail.setText(getResources()
				.getString(R.string.userinfo_appointment, mKaaCount,
						mInviteCount, mFailsCount,
						mLeaveEarlyCount));

		// 获取评论
		getComment(mUserId, YYTools.GetReplyType.USER.getType(), mPageSize,
				mCurrentPage, "desc");
	}

	/**
	 * Hides any earlier error or empty view first, so stale state is not shown while the request
	 * runs.
	 */
	private void getComment(final String parentId, final String type,
			final int pageSize, final int pageNo, final String sort) {
		showLoadingDialog(R.string.toast_getting_comment_list);
		View errView = emptyLayout.getErrorView();
		if (errView != null) {
			errView.setVisibility(View.GONE);
		}
		View emptyView = emptyLayout.getEmptyView();
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetComment.GetComment>() {

			@Override
			public RspGetComment.GetComment run() {
				// A new service is created for each request.
				BizCommentService session = new BizCommentService(mContext);
				RspGetComment.GetComment rsp = session.getComment(parentId, type, pageSize,
						pageNo, sort);

				if (rsp != null) {
					PageModelBean pageModel = rsp.getPageModel();
					if (pageModel != null) {
						mTotalPage = pageModel.getTotalPage();
					}
				}
				return rsp;
			}

			@Override
			public void finishedCallback(RspGetComment.GetComment inviteInfoBean) {
				pullListView.stopLoadMore();
				dismissLoadingDialog();
				// 是不是最后一页
				if (inviteInfoBean != null) {
					PageModelBean pageModel = inviteInfoBean.getPageModel();
					if (pageModel != null) {
						mCurrentPage = pageModel.getPageNo();
						mTotalPage = pageModel.getTotalPage();
					}
					// When the current page equals the total page, the footer is removed and added
					// again so that it sits once at the end, and load-more is switched off. For
					// example, one page of results reaches this branch at once.
					if (mCurrentPage == mTotalPage) {
						pullListView.removeFooterView(view_foot);
						pullListView.addFooterView(view_foot);
						pullListView.setPullLoadEnable(false);
						view_foot.setVisibility(View.VISIBLE);
						mReplyAdapter.notifyDataSetChanged();
					} else {
						// On other pages the footer is taken off and load-more stays on.
						pullListView.removeFooterView(view_foot);
						pullListView.setPullLoadEnable(true);
						view_foot.setVisibility(View.GONE);
					}
					// Empty or missing pages add nothing, so the rows already loaded stay in
					// place.
					if (inviteInfoBean.getList() != null
							&& !inviteInfoBean.getList().isEmpty()) {
						list.addAll(inviteInfoBean.getList());
						mReplyAdapter.notifyDataSetChanged();
					}
					if (list.isEmpty()) {
						emptyLayout.showEmpty();
						TextView tv = (TextView) emptyLayout.getEmptyView()
								.findViewById(R.id.textViewMessage);

						// If the login id stored under "currentuserid" equals mUserId, the viewer
						// sees the message for their own comments. Any other id gets the message
						// for another user, and no stored id falls back to the own-comments
						// message.
						String loginUserId = SharedPreferenceUtils
								.getValueByKey(mContext,
										"currentuserid");

						if (!TextUtils.isEmpty(loginUserId)) {
							if (loginUserId.equals(mUserId)) {
								// 自己看自己
								tv.setText(R.string.no_user_score_list);
							} else {
								tv.setText(R.string.no_his_score_list);
							}
						} else {
							tv.setText(R.string.no_user_score_list);
						}

						Drawable rightDrawable = getResources().getDrawable(
								R.drawable.icon_male_no_message);
						// Bounds must be set because setCompoundDrawables, unlike its
						// intrinsic-bounds variant, draws nothing without them. The drawable is
						// placed above the text.
						rightDrawable.setBounds(0, 0,
								rightDrawable.getMinimumWidth(),
								rightDrawable.getMinimumHeight());
						tv.setPadding(0, 20, 0, 0);
						tv.setCompoundDrawables(null, rightDrawable, null, null);
						// 评论界面
						relEvaluate.setVisibility(View.GONE);
					} else {
						relEvaluate.setVisibility(View.VISIBLE);
					}
				} else {
					relEvaluate.setVisibility(View.GONE);
					// A null result shows the error view. Its button calls onClick, which retries
					// the page that failed.
					mFailedPage = pageNo;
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
		// With current page 2 and total 5, page 3 is requested; otherwise load-more stops and is
		// switched off.
		if (mCurrentPage < mTotalPage) {
			getComment(mUserId, YYTools.GetReplyType.USER.getType(), mPageSize,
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
		// The item comes from the parent's adapter, which wraps the list with its footer. The
		// footer item has no data, so the null check skips taps on it.
		RspGetComment.Comment comment = (RspGetComment.Comment) parent.getAdapter().getItem(position);
		// 用户评论
		if (comment != null) {
			Intent intent = new Intent(this, ShopReplyDetailActivity.class);
			// The comment travels as an intent extra, so RspGetComment.Comment must be
			// Serializable or Parcelable.
			intent.putExtra("comment", comment);
			intent.putExtra("is_user", true);
			startActivity(intent);
		}
	}

	/**
	 * Only the error button uses this listener, so a click reloads the page that failed.
	 */
	@Override
	public void onClick(View v) {
		// 重新加载评论
		getComment(mUserId, YYTools.GetReplyType.USER.getType(), mPageSize,
				mFailedPage, "desc");
	}
}
