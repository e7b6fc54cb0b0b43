/*
 * Lets the user search for other users by keyword and invite one of them into a salon described by
 * the launching intent. initUi wires the search box, search icon and paged list, and each search
 * trigger resets paging and calls searchUser, which fetches one page in the background and appends
 * it. Tapping a listed user opens a confirm dialog, which then calls invitation or invitationSalon
 * depending on the speaker flag. On success that call broadcasts a salon refresh event and closes
 * the screen, and the EventBus registration lets an external finish event close it too.
 */
package com.dralato.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.SeeSomeOneAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.SalonInviteIntent;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.search.RspSearchUser;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 沙龙邀请界面
 */
public class SalonInviteActivity extends BaseActivity implements IBaseView.InitUI, TextView.OnEditorActionListener,
		View.OnClickListener, YyOnListViewListener {

	/**
	 * Extra key under which the caller must put a serializable SalonInviteIntent, which initUi
	 * reads back.
	 */
	public static final String INTENT_KEY = "invite_key";

	private EditText etSearch;
	private ImageView ivSearch;
	private LinearLayout llSalonInviteNone;
	private ImageView ivSalonNone;
	private TextView tvSalonNone;
	private YyPullListView mListView;
	private SeeSomeOneAdapter mAdapter;
	private BizUserServiceSession mSession;
	private String keyword = "";
	/**
	 * Results are requested 8 per page, and pageNo is the next page to request.
	 */
	private final int pageSize = 8;
	/**
	 * Only the searchUser callback advances this, and each new search resets it to 1.
	 */
	private int pageNo = 1;
	private SalonInviteIntent mSalonIntent;// 邀请界面相关参数
	private View view_foot;
	/**
	 * Set from the intent_has_speaker extra and used to choose which invite call the dialog makes.
	 */
	private boolean mHasSpeaker = false;// 是否有发言人

	@Override
	public void initUi() {
		// Item clicks later read the invite title, the invite id and the already-invited user ids
		// from this object.
		mSalonIntent = (SalonInviteIntent) getIntent().getSerializableExtra(INTENT_KEY);

		mSession = new BizUserServiceSession(mContext);
		llSalonInviteNone = (LinearLayout) findViewById(R.id.salon_invite_none);
		ivSalonNone = (ImageView) findViewById(R.id.salon_invite_none_img);
		tvSalonNone = (TextView) findViewById(R.id.salon_invite_none_text);
		etSearch = (EditText) findViewById(R.id.mine_invitation_search_edit);
		ivSearch = (ImageView) findViewById(R.id.mine_invitation_search_img);

		etSearch.setOnEditorActionListener(this);
		// Typed text passes EmojiInputFilter and is capped at 11 characters.
		etSearch.setFilters(new InputFilter[] { new EmojiInputFilter(), new InputFilter.LengthFilter(11) });

		ivSearch.setOnClickListener(this);

		view_foot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout, null);
		// The footer stays hidden until a search reaches the last page of results.
		view_foot.setVisibility(View.GONE);

		mHasSpeaker = getIntent().getBooleanExtra("intent_has_speaker", false);
		mListView = (YyPullListView) findViewById(R.id.start_listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				User user = (User) parent.getAdapter().getItem(position);
				// The last adapter position is not treated as a user, so tapping it does nothing.
				if (position != parent.getAdapter().getCount() - 1) {
					if (YYTools.IsLoginUser(user.getUserId(), mContext)) { // 不能邀请自己
						BaseToast.showCenterToast(R.string.salon_invite_join, 0);
					} else {
						String content = getResources().getString(R.string.salon_invite_dialog_tip,
								user.getUserName(), mSalonIntent.getInviteTitle());
						// Users already on the invited list get the same toast as tapping
						// yourself, and no dialog opens.
						if (mSalonIntent.getBeInviteUserIds().contains(user.getUserId())) { // 被邀用户已经在沙龙中
							BaseToast.showCenterToast(R.string.salon_invite_join, 0);
						} else {
							showSalonInviteDialog(content, user.getUserId(), mSalonIntent.getInviteId());
						}
					}
				}
			}
		});
		mAdapter = new SeeSomeOneAdapter(mContext, new ArrayList<User>());
		mListView.setAdapter(mAdapter);
		// Only load-more paging is used; this listener routes it to onLoadMore.
		mListView.setPullRefreshEnable(false);
		mListView.setAbOnListViewListener(this);
		// 添加listView底部
		mListView.addFooterView(view_foot);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(R.layout.activity_salon_invite, this);
		setTitleText(R.string.salon_invite);
		getRightView().setVisibility(View.GONE);
		// Registered so onEventMainThread can close the screen on EVENT_FINISH; onDestroy
		// unregisters it.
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
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 点击软键盘键的搜索按钮
			// Clearing the list and resetting pageNo before reading the keyword makes a new search
			// start from page 1 instead of appending to older results.
			mAdapter.clear();
			keyword = etSearch.getText().toString();
			pageNo = 1;
			searchUser();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_invitation_search_img:
			mAdapter.clear();
			keyword = etSearch.getText().toString();
			pageNo = 1;
			searchUser();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		mAdapter.clear();
		pageNo = 1;
		searchUser();
	}

	@Override
	public void onLoadMore() {
		// Keeps the current keyword and requests the pageNo that the previous callback already
		// advanced.
		searchUser();
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	private void searchUser() {
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspSearchUser>() {

			@Override
			public RspSearchUser run() {
				// Any exception becomes a null result, which finishedCallback passes to
				// responseFiter.
				try {
					return mSession.searchUser(keyword, pageSize, pageNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void finishedCallback(RspSearchUser t) {
				dismissLoadingDialog();
				// Both list indicators are stopped before the result is checked, so they never
				// stay spinning after a failed request.
				mListView.stopLoadMore();
				mListView.stopRefresh();
				if (responseFiter(t)) {
					return;
				} else {
					// An empty page hides the whole list, including rows from earlier pages, and
					// shows the no-contact panel.
					if (t.getResult().getList() == null || t.getResult().getList().size() == 0) {
						llSalonInviteNone.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						ivSalonNone.setImageResource(R.drawable.search_nocontact);
						tvSalonNone.setText(R.string.no_contact);
						pageNo = 1;
					} else {
						llSalonInviteNone.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);

						int MaxDateNum = t.getResult().getPageModel().getTotalSize();
						// Example: with a total of 20, page 1 gives 20 > 8, so pageNo becomes 2,
						// and page 2 gives 20 > 16, so pageNo becomes 3. Page 3 gives 20 > 24,
						// which is false, so loading is disabled and the footer is shown.
						if (MaxDateNum > pageNo * pageSize) {
							mListView.setPullLoadEnable(true);
							pageNo++;
							view_foot.setVisibility(View.GONE);
							mListView.removeFooterView(view_foot);
						} else {
							mListView.setPullLoadEnable(false);
							// The footer is removed before it is added again, so repeated
							// last-page loads never attach it twice.
							mListView.removeFooterView(view_foot);
							view_foot.setVisibility(View.VISIBLE);
							mListView.addFooterView(view_foot);
						}
						// Pages build up in the adapter, and only the callers that reset pageNo
						// clear it.
						mAdapter.addAll(t.getResult().getList());
					}
				}
			}
		});
	}

	private void showSalonInviteDialog(String content, final String beInvitedUser, final String inviteId) {
		// Cancel just dismisses the dialog, and only OK sends an invite.
		Dialog dl = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setMessage(content)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A salon that already has a speaker uses the invitation endpoint, and any
						// other salon uses invitationSalon.
						if (mHasSpeaker) {
							invitation(beInvitedUser, inviteId);
						} else {
							invitationSalon(beInvitedUser, inviteId);
						}
					}
				}).setNegativeButton(R.string.cancel, null).create();
		dl.show();
	}

	/**
	 * 邀请
	 */
	private void invitationSalon(final String beInvitedUser, final String inviteId) {
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				try {
					// The inviter id is read from shared preferences under currentuserid, and the
					// id of the user to invite is passed last.
					return new BizInviteSession(mContext)
							.invitationSalon(
									SharedPreferenceUtils.getValueByKey(mContext,
											"currentuserid"), inviteId, beInvitedUser);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (responseFiter(t)) {
					return;
				} else {
					// On success, the refresh event lets listening screens reload the salon before
					// this screen closes.
					BaseToast.showCenterToast("邀请成功", 1);
					YYTools.sendEventMessage(YYEvent.EVENT_REFRESH_SALON);
					finish();
				}
			}
		});
	}

	/**
	 * Works exactly like invitationSalon, except it calls BizInviteSession.invitation, and it is
	 * used when mHasSpeaker is true.
	 */
	private void invitation(final String beInvitedUser, final String inviteId) {
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				try {
					return new BizInviteSession(mContext).invitation(
							SharedPreferenceUtils.getValueByKey(mContext, "currentuserid"),
							inviteId, beInvitedUser);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (responseFiter(t)) {
					return;
				} else {
					BaseToast.showCenterToast("邀请成功", 1);
					YYTools.sendEventMessage(YYEvent.EVENT_REFRESH_SALON);
					finish();
				}
			}
		});
	}

}
