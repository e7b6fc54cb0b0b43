/*
 * Shows the applications made to one invitation, passed in as the "invit" extra, in a pull-to-load
 * list that fetches 10 items per page. Each response appends its items, updates the page counters
 * and decides whether the end-of-list footer shows and further loading is allowed. Accepting an
 * item sends the accept request, clears the list, re-requests every page loaded so far and posts
 * an update event. The activity listens on EventBus from onCreate to onDestroy and closes itself
 * on EVENT_FINISH.
 */
package com.dralato.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.InviteListAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetKeepAnAppointmentList;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYTools;
import com.dralato.widget.EmptyLayout;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InviteListActivity extends BaseActivity implements IBaseView.InitUI, InviteListAdapter.RefuseClick, YyOnListViewListener{

	private YyPullListView pullListView;
	private InviteListAdapter mAdapter;
	private EmptyLayout emptyLayout;
	private List<RspGetKeepAnAppointmentList.KeepAnAppointmentList> mList;
	private InviteBean invite;
	
	/**
	 * mCuurentPage starts at 1 and is then overwritten by the page number the server reports.
	 * mTotalPage stays 0 until a response carries a page model.
	 */
	private final int mPageSize = 10;
	protected int mTotalPage;
	private int mCuurentPage = 1;
	private View footView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(R.layout.activity_invite_list, this);
		setTitleText(R.string.appoint_list_info);
		
		// Registering here and unregistering in onDestroy means events are delivered only while
		// the activity exists.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onEventMainThread(YYEvent event) {
		// Every other event type is ignored.
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			this.finish();
		}
	}

	@Override
	public void initUi() {
		footView = LayoutInflater.from(mContext).inflate(R.layout.foot_layout, null);
		pullListView = (YyPullListView) findViewById(R.id.invite_list);
		emptyLayout = new EmptyLayout(mContext, pullListView);
		pullListView.setPullLoadEnable(true);
		// Only load-more is enabled, which is why onRefresh is left empty.
		pullListView.setPullRefreshEnable(false);
		pullListView.setAbOnListViewListener(this);
		
		invite = (InviteBean) getIntent().getSerializableExtra("invit");
		mList = new ArrayList<RspGetKeepAnAppointmentList.KeepAnAppointmentList>();
		boolean isHisDetermine = invite.isHeDecided();
		mAdapter = new InviteListAdapter(mContext, mList, isHisDetermine, invite);
		mAdapter.setmRefustClick(this);
		// The footer is attached before setAdapter and then hidden. Response handling later
		// removes it or re-adds it depending on the page.
		pullListView.addFooterView(footView);
		footView.setVisibility(View.GONE);
		pullListView.setAdapter(mAdapter);
		
		getKeepAnAppointmentList(invite.getId(), mPageSize, mCuurentPage, "");
	}
	
	
	private void getKeepAnAppointmentList(final String inviteId, final int pageSize, final int pageNo, final String status) {
		showLoadingDialog(R.string.toast_getting_invite_list);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetKeepAnAppointmentList.GetKeepAnAppointment>() {
			@Override
			public RspGetKeepAnAppointmentList.GetKeepAnAppointment run() {
				BizInviteSession session = new BizInviteSession(mContext);
				RspGetKeepAnAppointmentList.GetKeepAnAppointment rsp = session.getKeepAnAppointmentList(inviteId, pageSize, pageNo, status);
				return rsp;
			}
			
			@Override
			public void finishedCallback(RspGetKeepAnAppointmentList.GetKeepAnAppointment rsp) {
				dismissLoadingDialog();
				// Both loading indicators are stopped whatever the outcome, so a failed request
				// does not leave the list stuck loading.
				pullListView.stopLoadMore();
				pullListView.stopRefresh();
				
				// A null response shows the error view and leaves the list and counters untouched.
				if (rsp == null) {
					emptyLayout.showError();
				} else {
					PageModelBean pageModel = rsp.getPageModel();
					if (pageModel != null) {
						mTotalPage = pageModel.getTotalPage();
						mCuurentPage = pageModel.getPageNo();
					}
					
					final List<RspGetKeepAnAppointmentList.KeepAnAppointmentList> list = rsp.getList();
					if (list == null || list.isEmpty()) {
					} else {
						// Each page is appended, so the list order follows the order in which
						// responses arrive.
						mList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
					
					// On the last page show the footer and stop further loading
					if (mCuurentPage == mTotalPage) {
						pullListView.removeFooterView(footView);
						pullListView.addFooterView(footView);
						footView.setVisibility(View.VISIBLE);
						pullListView.setPullLoadEnable(false);
						mAdapter.notifyDataSetChanged();
					} else {
						pullListView.removeFooterView(footView);
						footView.setVisibility(View.GONE);
						pullListView.setPullLoadEnable(true);
					}
					
					// An empty page swaps in the empty view. Its top margin is a quarter of the
					// display height minus 20dp; on a 1920px display where 20dp is 60px, that
					// gives 480 − 60 = 420.
					if (list == null || list.isEmpty()) {
						emptyLayout.showEmpty();
						View view = emptyLayout.getEmptyView();
						TextView tv = (TextView) view.findViewById(R.id.textViewMessage);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						
						int height = WindowUtils.getDisplayHeight(mContext);
						params.topMargin = (int) (height/4.0 - WindowUtils.dip2px(mContext, 20));
						view.setLayoutParams(params);
						Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_male_no_message);
						// setCompoundDrawables draws using the drawable's bounds, so they are set
						// to its intrinsic minimum size first.
						rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
						tv.setPadding(0, 20, 0, 0);
						tv.setCompoundDrawables(null, rightDrawable, null, null);
						tv.setText(R.string.no_invite_apply);
					}
				}
			}
		});
	}
	
	private void receiveApplication(final String applicationId, final String messageId, final String isAccept) {
		showLoadingDialog(R.string.toast_doing_work);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity> () {
			@Override
			public RspStringEntity run() {
				BizInviteSession session = new BizInviteSession(mContext);
				RspStringEntity rsp = session.receiveApplication(applicationId, messageId, isAccept);
				return rsp;
			}
			
			@Override
			public void finishedCallback(RspStringEntity rsp) {
				dismissLoadingDialog();
				if (!responseFiter(rsp)) {
					// The list is cleared before reloading so the re-fetched pages are not
					// appended onto stale items. The loop then requests pages 1 through
					// mCuurentPage, and each response appends through the same callback.
					mList.clear();
					mAdapter.notifyDataSetChanged();
					
					// Reload every page loaded so far
					if (mCuurentPage > 0) {
						for (int i = 1; i <= mCuurentPage; i++) {
							getKeepAnAppointmentList(invite.getId(), mPageSize, i, "");
						}
					}
					// Notifies other subscribers that an application's status changed.
					YYTools.sendEventMessage(YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS);
					BaseToast.showCenterToast(R.string.toast_accept_appoint_success, 1);
				}
			}
		});
	}

	@Override
	public void onAccept(int position) {
		// An item lookup that returns null does nothing.
		RspGetKeepAnAppointmentList.KeepAnAppointmentList item = (RspGetKeepAnAppointmentList.KeepAnAppointmentList) mAdapter.getItem(position);
		if (item != null) {
			final String applicationId = item.getId();
			// The literal "isAccept" is sent as the accept flag, with an empty message id.
			final String isAccept = "isAccept" ;
			receiveApplication(applicationId, "", isAccept);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The next page is requested only while pages remain. Otherwise the footer is re-attached
		// and both indicators are stopped, so the pull gesture ends.
		if (mCuurentPage < mTotalPage) {
			getKeepAnAppointmentList(invite.getId(), mPageSize, mCuurentPage + 1, "");
		} else {
			pullListView.removeFooterView(footView);
			pullListView.addFooterView(footView);
			pullListView.stopLoadMore();
			pullListView.stopRefresh();
		}
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
	
}
