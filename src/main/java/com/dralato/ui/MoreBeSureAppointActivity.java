/*
 * Lists the users whose applications to one invitation are in the ACCEPTED, EVALUATE or ACHIEVE
 * state, ten per page, for the invite id passed in MORE_BE_SURE_APPOINT_INVITE_INTENT.
 * getKeepAnAppointmentList requests page pageNo on a background task and, in its callback, appends
 * each entry's applicant user to the adapter and advances pageNo while rows remain. Pull refresh
 * empties the adapter and restarts from page 1. Tapping a user opens the signed-in user's own
 * screen or that user's profile.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.dralato.R;
import com.dralato.adapter.SeeSomeOneAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetKeepAnAppointmentList;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.YYTools;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoreBeSureAppointActivity extends BaseActivity implements IBaseView.InitUI,
		YyOnListViewListener, View.OnClickListener {

	private YyPullListView mListView;
	private SeeSomeOneAdapter mAdapter;
	/**
	 * Next page to request, 1-based; raised only after a page that leaves more rows on the server.
	 */
	private int pageNo = 1;
	private final int pageSize = 10;
	private View view_foot;
	private String inviteId = "";
	public static final String MORE_BE_SURE_APPOINT_INVITE_INTENT = "more_be_sure_appoint_invite_intent";

	@Override
	public void initUi() {

		mListView = (YyPullListView) findViewById(R.id.start_listView);

		view_foot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout,
				null);
		view_foot.setVisibility(View.GONE);

		List<User> list = new ArrayList<User>();

		mAdapter = new SeeSomeOneAdapter(mContext, list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				User user = (User) parent.getAdapter()
				.getItem(position);
				// Taps on the last position of the list's adapter are ignored; the user is read
				// before this check.
				if (position == parent.getAdapter()
						.getCount() - 1) {
					return;
				}
				// The signed-in user's own row opens MineActivity instead of a profile.
				if (YYTools.IsLoginUser(user.getUserId(),
						MoreBeSureAppointActivity.this.mContext)) {
					Intent intent = new Intent(
							MoreBeSureAppointActivity.this.mContext,
							MineActivity.class);
					startActivity(intent);
				} else {

					Intent intent = new Intent(
							MoreBeSureAppointActivity.this.mContext,
							UserInfoActivity.class);
					intent.putExtra("user", user);
					intent.putExtra("permission", "");
					startActivity(intent);
				}

			}

		});
		mListView.setAbOnListViewListener(this);
		mListView.addFooterView(view_foot);
		
		Intent intent = getIntent();
		inviteId = intent
				.getStringExtra(MoreBeSureAppointActivity.MORE_BE_SURE_APPOINT_INVITE_INTENT);
		// First load uses the id from the starting intent.
		getKeepAnAppointmentList(inviteId);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisiable(0);
		setTitleText(R.string.more_be_sure_appoint);
		this.showContentView(R.layout.activity_more_be_sure_appoint, this);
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
			this.finish();
		}
	}

	@Override
	public void onRefresh() {
		mAdapter.removeAll();
		pageNo = 1;
		getKeepAnAppointmentList(inviteId);
	}

	@Override
	public void onLoadMore() {
		// pageNo was already advanced by the previous callback, so this asks for the following
		// page.
		getKeepAnAppointmentList(inviteId);
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	@Override
	public void onClick(View v) {
	}

	private void getKeepAnAppointmentList(final String inviteId) {
		// Shown for every load, including load-more, and dismissed first in the callback.
		showLoadingDialog(R.string.toast_getting_invite_list);
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetKeepAnAppointmentList.GetKeepAnAppointment>() {

					@Override
					public RspGetKeepAnAppointmentList.GetKeepAnAppointment run() {
						// The three statuses are joined with ';' into one filter value.
						String status = YYTools.InviteType.ACCEPTED.getType()+";"+YYTools.InviteType.EVALUATE.getType()+";"+YYTools.InviteType.ACHIEVE.getType();
						RspGetKeepAnAppointmentList.GetKeepAnAppointment dos = new BizInviteSession(
								MoreBeSureAppointActivity.this.mContext)
								.getKeepAnAppointmentList(inviteId, pageSize,
										pageNo, status);
						return dos;
					}

					@Override
					public void finishedCallback(RspGetKeepAnAppointmentList.GetKeepAnAppointment rsp) {
						dismissLoadingDialog();
						mListView.stopLoadMore();
						mListView.stopRefresh();
						// A null response only stops the list indicators; nothing else changes.
						if (rsp != null) {
							List<RspGetKeepAnAppointmentList.KeepAnAppointmentList> list = rsp.getList();
							if (list == null || list.isEmpty()) {
								// An empty page returns before the paging check, so load-more
								// state and footer stay as they were.
								return;
							} else {
								List<User> nList = new ArrayList<User>();
								Iterator<RspGetKeepAnAppointmentList.KeepAnAppointmentList> iter = list
										.iterator();
								while (iter.hasNext()) {
									RspGetKeepAnAppointmentList.KeepAnAppointmentList ie = iter.next();
									// Only the applicant user of each entry is kept for the
									// adapter.
									nList.add(ie.getApplicantUser());
								}
								mAdapter.addAll(nList);
							}
							// 判断是否是最后一页
							int pageTotalSize = rsp.getPageModel()
									.getTotalSize();

							// E.g. with 15 total rows: after page 1, 10 < 15 enables load-more and
							// pageNo becomes 2; after page 2, 20 < 15 fails and the footer is
							// shown.
							if (pageNo * pageSize < pageTotalSize) {
								mListView.setPullLoadEnable(true);
								pageNo++;
								view_foot.setVisibility(View.GONE);
								mListView.removeFooterView(view_foot);
							} else {
								// 控制上拉到底部
								mListView.setPullLoadEnable(false);
								// Removed before being added so repeated last-page loads leave one
								// footer.
								mListView.removeFooterView(view_foot);
								view_foot.setVisibility(View.VISIBLE);
								mListView.addFooterView(view_foot);
							}
						}
					}
				});
	}
}
