/*
 * Shows the first-level comments of one invite in a pull-to-refresh list, newest first, ten per
 * page. Tapping a row opens ReplyDetailActivity for that comment. initUi builds the shared list,
 * adapter and footer, then fetches page 1. Each fetch runs on a background task whose callback
 * appends to the list, updates mCuurentPage and mTotalPage from the server's page model, and
 * switches the footer and load-more state. onRefresh clears and reloads page 1, and onLoadMore
 * requests the next page while pages remain. The tapped comment is remembered so a reply-count
 * event from the detail screen can raise its count in place.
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
import com.dralato.adapter.InviteMessageAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetComment;
import com.dralato.biz.session.BizCommentService;
import com.dralato.interfaces.LogoImageClickListener;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYTools;
import com.dralato.widget.EmptyLayout;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级回复列表
 */
public class ReplyListActivity extends BaseActivity implements IBaseView.InitUI,
		YyOnListViewListener, AdapterView.OnItemClickListener, View.OnClickListener,
		LogoImageClickListener {

	private YyPullListView pullListview;
	private InviteMessageAdapter adapter;
	/**
	 * A 1-based page number; after each fetch it holds the page the server reported, not the one
	 * requested.
	 */
	private int mCuurentPage = 1;
	/**
	 * Inflated once and added or removed to mark the end of the list; it is shown only when the
	 * last page has been reached.
	 */
	private View view_foot;
	private RelativeLayout relComment;
	private EmptyLayout emptyLayout;
	private String mInviteId;
	private RspGetComment.Comment replyInfo;
	@SuppressWarnings("rawtypes")
	private List<RspGetComment.Comment> list;
	private int mPageSize = 10;
	private int mTotalPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		showContentView(R.layout.activity_pull_list, this);
		setTitleText(R.string.fance_message);

	}

	@Override
	public void initUi() {
		// The adapter wraps this same list, so appends and clears followed by notifyDataSetChanged
		// drive what is displayed.
		list = new ArrayList();
		adapter = new InviteMessageAdapter(mContext, list);
		adapter.setLogoImageClickListener(this);
		relComment = (RelativeLayout) findViewById(R.id.user_comment_rel_evluate);
		relComment.setVisibility(View.GONE);
		pullListview = (YyPullListView) findViewById(R.id.listview_reply);

		emptyLayout = new EmptyLayout(mContext, pullListview);
		emptyLayout.setErrorButtonClickListener(this);
		pullListview.setDividerHeight(0);

		view_foot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout,
				null);
		pullListview.addFooterView(view_foot);
		pullListview.setAdapter(adapter);
		pullListview.setAbOnListViewListener(this);
		pullListview.setOnItemClickListener(this);
		mInviteId = getIntent().getStringExtra(ReplyDetailActivity.INTENT_INVITE_ID);
		getInviteMessageList(mInviteId, YYTools.AddCommentType.INVITE.getType(),
				mPageSize, mCuurentPage, "desc");
	}

	/**
	 * 获取邀约留言列表
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void getInviteMessageList(final String parentId, final String type,
			final int pageSize, final int pageNo, final String sort) {
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetComment.GetComment>() {

			@Override
			public RspGetComment.GetComment run() {
				BizCommentService bizInvitservie = new BizCommentService(
						mContext);
				RspGetComment.GetComment inviteMessage = bizInvitservie.getComment(parentId,
						type, pageSize, pageNo, sort);
				if (inviteMessage != null) {
					// The page counters are written here on the background thread, so the
					// callback's last-page check already sees the values for this response.
					PageModelBean pageModel = inviteMessage.getPageModel();
					if (pageModel != null) {
						mTotalPage = pageModel.getTotalPage();
						mCuurentPage = pageModel.getPageNo();
					}
				}
				return inviteMessage;
			}

			@Override
			public void finishedCallback(RspGetComment.GetComment inviteInfoBean) {
				dismissLoadingDialog();
				pullListview.stopLoadMore();
				pullListview.stopRefresh();
				if (inviteInfoBean != null) {
					// Example: on page 3 of 3 the footer is removed and re-added so it appears
					// once, made visible, and load-more is turned off. On page 2 of 3 the footer
					// is removed and load-more stays on.
					if (mCuurentPage == mTotalPage) {
						pullListview.removeFooterView(view_foot);
						pullListview.addFooterView(view_foot);
						view_foot.setVisibility(View.VISIBLE);
						pullListview.setPullLoadEnable(false);
						adapter.notifyDataSetChanged();
					} else {
						pullListview.removeFooterView(view_foot);
						view_foot.setVisibility(View.GONE);
						pullListview.setPullLoadEnable(true);
					}
					if (inviteInfoBean.getList() != null
							&& !inviteInfoBean.getList().isEmpty()) {
						PageModelBean pageMode = inviteInfoBean.getPageModel();
						mTotalPage = pageMode.getTotalPage();
						mCuurentPage = pageMode.getPageNo();
						list.addAll(inviteInfoBean.getList());
						adapter.notifyDataSetChanged();
					}
					// The empty view is placed a quarter of the display height down, minus a
					// 30-dip offset; for a 1920-pixel display that is 480 pixels minus the
					// converted offset.
					if (list.isEmpty()) {
						emptyLayout.showEmpty();
						View view = emptyLayout.getEmptyView();
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						int height2 = WindowUtils.getDisplayHeight(mContext);
						params.topMargin = (int) (height2 / 4.0 - WindowUtils
								.dip2px(mContext, 30.0F));
						view.setLayoutParams(params);
						TextView tv = (TextView) view
								.findViewById(R.id.textViewMessage);
						tv.setText(R.string.no_message_mine);
						Drawable top = getResources().getDrawable(
								R.drawable.icon_male_no_message);
						top.setBounds(0, 0, top.getMinimumWidth(),
								top.getMinimumHeight());
						tv.setPadding(0, 20, 0, 0);
						tv.setCompoundDrawables(null, top, null, null);
					}
				} else {
					emptyLayout.showError();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Refresh hides the error and empty views, re-enables load-more and drops the footer, then
		// clears the list before reloading page 1, because the callback appends.
		View errorView = emptyLayout.getErrorView();
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		View emptyView = emptyLayout.getEmptyView();
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		pullListview.setPullLoadEnable(true);
		pullListview.removeFooterView(view_foot);
		list.clear();
		adapter.notifyDataSetChanged();
		mCuurentPage = 1;
		showLoadingDialog();
		getInviteMessageList(mInviteId, YYTools.AddCommentType.INVITE.getType(),
				mPageSize, mCuurentPage, "desc");
	}

	@Override
	public void onLoadMore() {
		// Only the requested page is computed here. mCuurentPage itself advances when the response
		// reports its page; for example, on page 2 of 5 this asks for page 3.
		if (mCuurentPage < mTotalPage) {
			int page = mCuurentPage;
			page++;
			getInviteMessageList(mInviteId, YYTools.AddCommentType.INVITE.getType(), mPageSize,
					page, "desc");
		} else if (mCuurentPage == mTotalPage) {
			pullListview.setPullLoadEnable(false);
			pullListview.addFooterView(view_foot);
		}

	}

	/**
	 * Required by YyOnListViewListener; scrolling needs no handling here.
	 */
	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped comment is kept so that EVENT_REFRESH_REPLY_COUNT can bump its count after a
		// reply is posted from the detail screen.
		replyInfo = (RspGetComment.Comment) parent
				.getAdapter().getItem(position);
		if (replyInfo != null) {
			Intent intent = new Intent(this, ReplyDetailActivity.class);
			intent.putExtra("invit", replyInfo);
			intent.putExtra(ReplyDetailActivity.INTENT_INVITE_ID, mInviteId);
			startActivity(intent);
		}
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
		// ReplyDetailActivity posts this after a successful send. The remembered comment's count
		// goes up by one, and the adapter is notified so the row redraws.
		if (event.getEventType() == YYEvent.EVENT_REFRESH_REPLY_COUNT) {
			if (replyInfo != null) {
				int count = replyInfo.getCount();
				count++;
				replyInfo.setCount(count);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonError:
			// The retry requests the page after the last one the server reported, or
			// mCuurentPage itself when nothing has been loaded yet.
			getInviteMessageList(mInviteId, YYTools.AddCommentType.INVITE.getType(),
					mPageSize, list.isEmpty() ? mCuurentPage : mCuurentPage + 1, "desc");
			break;

		default:
			break;
		}

	}

	@Override
	public void onLogoImageClickListener(User user) {
		// 跳到用户资料页面
		String userId = user.getUserId();
		String loginUserId = SharedPreferenceUtils.getValueByKey(mContext,
				"currentuserid");
		if (!TextUtils.isEmpty(userId)) {
			// Same routing as the avatar in ReplyDetailActivity: the user's own id opens
			// MineActivity, and any other id opens UserInfoActivity with the user object.
			if (loginUserId.equalsIgnoreCase(userId)) {
				Intent intent = new Intent(mContext, MineActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, UserInfoActivity.class);
				intent.putExtra("permission", "");
				intent.putExtra("user", user);
				startActivity(intent);
			}
		}
	}
}
