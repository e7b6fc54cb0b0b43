/*
 * Shows the signed-in user's invitations in a pull-to-refresh list, ten at a time from
 * BizInviteSession on a background task, with keyword search, long-press deletion and taps that
 * open detail, review or sign-in screens. mInvites, mCurrentPage, mMaxSize and keyword are shared
 * state. Each reload path (refresh, search, events, activity results, deletes) sets mCurrentPage
 * to 1, clears mInvites, notifies the adapter and then calls LoadData, whose callback appends the
 * page and advances mCurrentPage. The background run reads keyword and mCurrentPage when it
 * executes, so both must be set before LoadData is called.
 */
package com.dralato.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.MineAllInvitationAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetMyInviteInfoList;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.context.YYLog;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYTools;
import com.dralato.widget.EmptyLayout;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MineAllInvitation extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener, YyOnListViewListener,
		AdapterView.OnItemClickListener,
		MineAllInvitationAdapter.onInvitationAdapterClick, TextView.OnEditorActionListener,
		AdapterView.OnItemLongClickListener {
	private YyPullListView lvInvitation;
	private MineAllInvitationAdapter mMineAllInvitationAdapter;
	private BizInviteSession mBizInviteSession;
	private EditText etSearch;
	/**
	 * Search text sent with every page request; it changes only when a search is started from the
	 * icon or the keyboard's search action, and a pull refresh keeps it.
	 */
	private String keyword = "";

	/**
	 * Rows per request; compared with mMaxSize in LoadData to tell whether another page exists.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Next page to request, 1-based; it advances only after a successful load that leaves more
	 * rows on the server, so a failed load retries the same page.
	 */
	private int mCurrentPage = 1;
	/**
	 * Server's total row count from the last successful load, also used by deleteInvite to decide
	 * whether to reload.
	 */
	private int mMaxSize;

	/**
	 * Passed to the adapter at construction; every change to it here is followed by
	 * notifyDataSetChanged.
	 */
	private List<InviteBean> mInvites;
	/**
	 * Request code for the detail and sign-in screens; onActivityResult reloads from page 1 when
	 * it comes back.
	 */
	private static final int REFRESH = 23;
	private EmptyLayout emptyLayout;
	private ImageView ivSearch;
	private Dialog tipsDialog;
	private String mLoginUserId;
	private View view_foot;

	public MineAllInvitation() {
		mInvites = new ArrayList<InviteBean>();
	}

	@Override
	public void initUi() {
		lvInvitation = (YyPullListView) findViewById(R.id.mine_invitation_list);
		etSearch = (EditText) findViewById(R.id.mine_invitation_search_edit);
		ivSearch = (ImageView) findViewById(R.id.mine_invitation_search_img);
		emptyLayout = new EmptyLayout(mContext, lvInvitation);
		emptyLayout.setErrorButtonClickListener(this);
		etSearch.setOnEditorActionListener(this);
		
		// Hidden footer; LoadData shows it only once the last page is reached.
		view_foot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout,
				null);
		view_foot.setVisibility(View.GONE);
		
		etSearch.setFilters(new InputFilter[] { new EmojiInputFilter() });
		ivSearch.setOnClickListener(this);
		lvInvitation.setPullRefreshEnable(true);
		lvInvitation.setAbOnListViewListener(this);
		lvInvitation.setOnItemClickListener(this);
		mMineAllInvitationAdapter = new MineAllInvitationAdapter(mInvites,
				mContext);
		lvInvitation.setAdapter(mMineAllInvitationAdapter);
		lvInvitation.setOnItemLongClickListener(this);
		mBizInviteSession = new BizInviteSession(mContext);
		lvInvitation.addFooterView(view_foot);
		LoadData(false);
		
		
		// User id used only when a long-pressed invitation is deleted.
		mLoginUserId = SharedPreferenceUtils.getValueByKey(mContext,
				"currentuserid");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText(R.string.mine_dralato);
		EventBus.getDefault().register(this);
		showContentView(R.layout.mine_all_invitation, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_invitation_search_img:
			// A new search discards loaded pages and starts again from page 1 with the typed text.
			hideSoftInput();
			keyword = etSearch.getText().toString();
			mCurrentPage = 1;
			mInvites.clear();
			mMineAllInvitationAdapter.notifyDataSetChanged();
			LoadData(false);
			break;
		
		case R.id.textViewMessage:
			// 空列表提示被点击时跳到发布邀约页面
			Intent intent = new Intent(this, PublishInvitationActivity.class);
			startActivity(intent);
			break;
		case R.id.buttonError:
			// Retry after an error; mCurrentPage was not advanced by the failed load, so the same
			// page is requested again.
			LoadData(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches page mCurrentPage for keyword off the main thread, then appends it, updates paging
	 * and footer, and shows the empty or error view. isLoadMore only chooses between a blocking
	 * loading dialog and the list's load-more indicator.
	 */
	private void LoadData(final boolean isLoadMore) {

		// 隐藏错误页和空页
		View errorView = emptyLayout.getErrorView();
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		
		View emptyView = emptyLayout.getEmptyView();
		if(emptyView != null){
			emptyView.setVisibility(View.GONE);
		}
		
		if(!isLoadMore){
			showLoadingDialog(R.string.loading);
		}
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetMyInviteInfoList>() {

			@Override
			public RspGetMyInviteInfoList run() {

				RspGetMyInviteInfoList rspGetMyInviteInfoList = null;
				// Any exception leaves the result null, and that null is what finishedCallback
				// receives.
				try {
					String userid = mBizInviteSession.getLoginUesr()
							.getUserId();
					rspGetMyInviteInfoList = mBizInviteSession.getMyInviteInfo(
							userid, keyword, PAGE_SIZE, mCurrentPage,
							"getMyInviteInfo");
				} catch (Exception e) {
				}
				return rspGetMyInviteInfoList;
			}

			@Override
			public void finishedCallback(RspGetMyInviteInfoList t) {

				if(!isLoadMore){
					dismissLoadingDialog();
				}else {
					lvInvitation.stopLoadMore();
				} 
				lvInvitation.stopRefresh();
				if (!responseFiter(t)) {
					mMaxSize = t.getResult().getPageModel().getTotalSize();
					// More rows remain: e.g. 25 total after page 2 gives 25 > 20, so page 3 is
					// next and the footer is taken off.
					if (mMaxSize > mCurrentPage * PAGE_SIZE) {
						lvInvitation.setPullLoadEnable(true);
						mCurrentPage++;
						view_foot.setVisibility(View.GONE);
						lvInvitation.removeFooterView(view_foot);
					} else {
						// 控制上拉到底部
						lvInvitation.setPullLoadEnable(false);
						// The footer is removed before being added so it appears once even after
						// several loads reach the end.
						lvInvitation.removeFooterView(view_foot);
						view_foot.setVisibility(View.VISIBLE);
						lvInvitation.addFooterView(view_foot);
						lvInvitation.setPullLoadEnable(false);
					}
					// Rows are appended; callers that want a fresh list clear mInvites before
					// calling.
					mInvites.addAll(t.getResult().getList());
					mMineAllInvitationAdapter
							.setOnInvitationAdapterClick(MineAllInvitation.this);
					mMineAllInvitationAdapter.notifyDataSetChanged();
					// Nothing was loaded: the empty view is placed a quarter of the screen height
					// down, less 30dip, and its text is made clickable to open the publish screen
					// handled in onClick.
					if (mInvites.isEmpty()) {
						emptyLayout.showEmpty();
						View view = emptyLayout.getEmptyView();
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						int height = WindowUtils
								.getDisplayHeight(MineAllInvitation.this.mContext);
						// 上边距为屏幕高度的1/4减去30dip
						lp.topMargin = (int) (height / 4.0 - WindowUtils
								.dip2px(
										(MineAllInvitation.this.mContext), 30.0F));
						view.setLayoutParams(lp);
						TextView emptyText = (TextView) view
								.findViewById(R.id.textViewMessage);
						emptyText.setText(R.string.no_invitation);
						Drawable drawable = getResources().getDrawable(
								R.drawable.icon_male_no_message);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						// 左上右下
						emptyText.setPadding(0, 20, 0, 0);
						// 左上右下
						emptyText.setCompoundDrawables(null, drawable, null,
								null);
						emptyText.setOnClickListener(MineAllInvitation.this);
					}
				} else {
					emptyLayout.showError();
				}
				YYLog.v("dev_log", "" + mCurrentPage);
			}
		});
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		mInvites.clear();
		mMineAllInvitationAdapter.notifyDataSetChanged();
		LoadData(false);
	}

	@Override
	public void onLoadMore() {
		LoadData(true);
	}

	private void deleteInvite(final InviteBean inviteBean, final String userId) {

		showLoadingDialog(R.string.toast_doing_work);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity rspStringEntity = new BizInviteSession(
						mContext).deleteInvite(inviteBean.getId(), userId);
				return rspStringEntity;
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					// The item is removed by object. If the list becomes empty, or more pages
					// remain on the server, page 1 is loaded again, which can bring in rows from
					// later pages.
					mInvites.remove(inviteBean);
					mMineAllInvitationAdapter.notifyDataSetChanged();
					// The check uses mMaxSize from before the delete: with 25 total and 10 loaded,
					// 9 remain and 25 > 10 forces a reload; with all 25 loaded, 24 remain and 25 >
					// 25 is false, so the local list is kept.
					if (mInvites.isEmpty() || mMaxSize > mInvites.size() + 1) {
						mCurrentPage = 1;
						mInvites.clear();
						mMineAllInvitationAdapter.notifyDataSetChanged();
						LoadData(false);
					}
				}
			}
		});
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of mInvites indices, so position 1 is the first invitation;
		// position 0 and positions past the last invitation, such as the footer, do nothing.
		if (position - 1 < 0 || position - 1 > mInvites.size() - 1) {
			return;
		}
		InviteBean inviteBean = (InviteBean) mMineAllInvitationAdapter
				.getItem(position - 1);
		if (inviteBean != null) {
			String appointHime = inviteBean.getInviteType();
			Intent intent = new Intent(mContext, InvitDetailActivity.class);
			// Only the SPECIAL invite type adds the flag; other or empty types open the detail
			// screen without it.
			if(!TextUtils.isEmpty(appointHime)){
				if(appointHime.equals(YYTools.InviteType.SPECIAL.getType())){
					intent.putExtra("push_appoint_him_type", true);
				}
			}
			intent.putExtra("invit", mInvites
					.get(position - 1));
			// Returning from detail triggers a page-1 reload through onActivityResult.
			startActivityForResult(intent, REFRESH);
		}

	}

	@Override
	public void auditBtnClick(InviteBean ib) {

	}

	@Override
	public void evaluateBtnClick(InviteBean ib) {
		Intent intent = new Intent(mContext, AppralseChoiceActivity.class);
		intent.putExtra("intent_key", ib);
		startActivity(intent);
	}

	@Override
	public void acceptedBtnClick(InviteBean ib) {
		Intent intent = new Intent(mContext, SignInActivity.class);
		intent.putExtra("intent_key", ib);
		startActivityForResult(intent, REFRESH);
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		// EVENT_FINISH closes the screen; a sign or reply success reloads from page 1 so the
		// statuses shown stay current.
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			this.finish();
		}

		if (event.getEventType() == YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS) {
			mInvites.clear();
			mMineAllInvitationAdapter.notifyDataSetChanged();
			mCurrentPage = 1;
			LoadData(false);
		}

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode is not checked, so a cancelled detail or sign-in screen still reloads.
		if (requestCode == MineAllInvitation.REFRESH) {
			mCurrentPage = 1;
			mInvites.clear();
			mMineAllInvitationAdapter.notifyDataSetChanged();
			LoadData(false);
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Keyboard search behaves like the search icon; true is returned for every action, so the
		// editor consumes it.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			mCurrentPage = 1;
			keyword = etSearch.getText().toString();
			mInvites.clear();
			mMineAllInvitationAdapter.notifyDataSetChanged();
			LoadData(false);
		}
		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final InviteBean inviteBean = (InviteBean) parent
				.getAdapter().getItem(position);
		if (inviteBean != null) {

			String status = inviteBean.getStatus();

			// Deletion is offered only when the status is none of RELEASED, AUDIT, ACCEPTED and
			// EVALUATE; those four get a toast instead.
			if (!status.equals(YYTools.InviteType.RELEASED.getType())
					&& !status.equals(YYTools.InviteType.AUDIT.getType())
					&& !status.equals(YYTools.InviteType.ACCEPTED.getType())
					&& !status.equals(YYTools.InviteType.EVALUATE.getType())) {
				try {
					tipsDialog = BaseDialog.showTipsDialog(
							MineAllInvitation.this,
							1, "确定要删除吗?", "提示", "确定",
							new BaseDialog.IDoubleDialogClick() {
								@Override
								public void onOk() {

									deleteInvite(inviteBean, mLoginUserId);
								}
								@Override
								public void onCancle() {}
							});
					tipsDialog.show();
				} catch (Exception e) {
				}
			} else {
				BaseToast.showCenterToast(
						R.string.toast_invite_can_not_delete,
						2);
			}
		}
		
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

}
