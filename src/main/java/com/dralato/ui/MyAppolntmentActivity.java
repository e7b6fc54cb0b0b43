/*
 * Shows the logged-in user's appointments as a paged pull-to-refresh list, fetched ten at a time
 * through BizInviteSession by background tasks. Search (button or keyboard), pull-down and the
 * sign-in/reply EventBus event reset mCurrentPage to 1 and clear mInvites before calling
 * loadData(false), while pull-up calls loadData(true) to append the next page. The loadData
 * callback advances mCurrentPage, switches load-more and the end-of-list footer, and shows an
 * empty or error state. Long-pressing a row whose status allows it asks for confirmation, then
 * deleteInvite removes it and reloads from page 1 when needed.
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
import com.dralato.adapter.MyAppolntmentAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetMyInviteInfoList;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.interfaces.LogoImageClickListener;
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

public class MyAppolntmentActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, 
																YyOnListViewListener, 
																AdapterView.OnItemClickListener, 
																MineAllInvitationAdapter.onInvitationAdapterClick,
																TextView.OnEditorActionListener,
																LogoImageClickListener,
																AdapterView.OnItemLongClickListener {
	
	/**
	 * Request code for the sign-in and detail screens; onActivityResult ignores results, so the
	 * list reloads only through the EventBus event.
	 */
	private final static int REFRESH=23;
	private EditText etSearch;
	private ImageView ivSearch;
	private MyAppolntmentAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; it is changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<InviteBean> mInvites = new ArrayList<InviteBean>();
	private EmptyLayout emptyLayout;
	private YyPullListView lvAppolntment;//用户列表
	private String keyword = "";
	private View view_foot;
	private BizInviteSession mSession;
	private final int PAGE_SIZE=10;
	/**
	 * Next page to request; the loadData callback increments it after a page that still leaves
	 * rows on the server.
	 */
	private int mCurrentPage=1;
	/**
	 * Total row count from the last successful response, which deleteInvite compares with the
	 * local list size.
	 */
	private int mMaxSize;
	private Dialog tipsDialog;
	protected String mLoginUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		
		setTitleVisiable(View.VISIBLE);
		setTitleText(R.string.mine_fuyue);
		showContentView(R.layout.mine_all_invitation, this);
	}

	@Override
	public void initUi() {
		etSearch = (EditText) findViewById(R.id.mine_invitation_search_edit);
		ivSearch = (ImageView) findViewById(R.id.mine_invitation_search_img);
		etSearch.setOnEditorActionListener(this);
		etSearch.setFilters(new InputFilter[]{
				  new EmojiInputFilter() // 禁止输入表情
				});
		
		lvAppolntment=(YyPullListView) findViewById(R.id.mine_invitation_list);
		lvAppolntment.setPullRefreshEnable(true);
		lvAppolntment.setOnItemClickListener(this);
		lvAppolntment.setOnItemLongClickListener(this);
		lvAppolntment.setAbOnListViewListener(this);
		ivSearch.setOnClickListener(this);
		mAdapter=new MyAppolntmentAdapter(mContext,mInvites);
		mAdapter.setLogoImageClickListener(this);
		lvAppolntment.setAdapter(mAdapter);
		emptyLayout=new EmptyLayout(mContext, lvAppolntment);
		emptyLayout.setErrorButtonClickListener(this);
		view_foot=LayoutInflater.from(mContext).inflate(R.layout.foot_layout,null);
		view_foot.setVisibility(View.GONE);
		lvAppolntment.addFooterView(view_foot);	
		mSession = new BizInviteSession(mContext);
		
		loadData(false);
		mLoginUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
	}
	
	/**
	 * * 加载数据
	 */
	private void loadData(final boolean isLoadMore) {
		// Only first-page loads show the dialog; load-more ends through stopLoadMore in the
		// callback instead.
		if(!isLoadMore){
			showLoadingDialog(R.string.loading);
		}
		
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetMyInviteInfoList>() {
			@Override
			public RspGetMyInviteInfoList run() {
				RspGetMyInviteInfoList myInviteInfo = null;
				
				// keyword and mCurrentPage are read when run executes, so callers must set them
				// before calling loadData.
				String userid = mSession.getLoginUesr().getUserId();
							
				try {
					myInviteInfo = mSession.getMyInviteInfo(userid, keyword, PAGE_SIZE, mCurrentPage,"getMyKeepAnAppointment");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return myInviteInfo;
			}
			
			@Override
			public void finishedCallback(RspGetMyInviteInfoList t) {
				if(!isLoadMore){
					dismissLoadingDialog();
				}else{
					lvAppolntment.stopLoadMore();
				}
				// stopRefresh runs on every outcome so a pull-down indicator never stays visible.
				lvAppolntment.stopRefresh();
				
				if(!responseFiter(t)){
					mMaxSize = t.getResult().getPageModel().getTotalSize();
					
					// With 25 rows in total, page 1 gives 25 > 10 and page 2 gives 25 > 20, so
					// mCurrentPage goes to 2 and then 3; page 3 gives 25 > 30 false and ends
					// paging.
					if(mMaxSize>mCurrentPage*PAGE_SIZE){
						lvAppolntment.setPullLoadEnable(true);
						mCurrentPage++;
						view_foot.setVisibility(View.GONE);
						lvAppolntment.removeFooterView(view_foot);
					}else{
						lvAppolntment.setPullLoadEnable(false);
						// The footer is removed before it is added again so repeated last-page
						// loads keep only one copy attached.
						lvAppolntment.removeFooterView(view_foot);
						view_foot.setVisibility(View.VISIBLE);
						lvAppolntment.addFooterView(view_foot);
						lvAppolntment.setPullLoadEnable(false);	
					}
					
					//添加
					mInvites.addAll(t.getResult().getList());
					mAdapter.setOnInvitationAdapterClick(MyAppolntmentActivity.this);// 根据状态更改按钮点击事件
					mAdapter.notifyDataSetChanged();
					
					// The empty state is restyled each time: a centred message with an icon that
					// opens ForMeettingActivity when tapped.
					if (mInvites.isEmpty()) {
						emptyLayout.showEmpty();
						View view = emptyLayout.getEmptyView();
						TextView tv = (TextView) view.findViewById(R.id.textViewMessage);
						
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						int hight = WindowUtils.getDisplayHeight(mContext);
						// On a 1920-pixel-tall display where 30 dp converts to 90 px, the top
						// margin is 480 - 90 = 390.
						params.topMargin = (int) (hight / 4.0 - WindowUtils.dip2px(mContext, 30));
						view.setLayoutParams(params);
						tv.setText(R.string.no_my_appointment);
						
						Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_male_search);
						/** drawable 位置坐标信息 left , top , right , bottom **/
						rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
						tv.setPadding(0, 20, 0, 0);
						tv.setCompoundDrawables(null, rightDrawable, null, null);
						
						tv.setOnClickListener(MyAppolntmentActivity.this);
					}
				}else{
					// The error view's button comes back through onClick as buttonError.
					emptyLayout.showError();
				}
			}
		});
	}
	
	/**
	 * Deletes the row on the server through its own BizInviteSession, then updates the local list.
	 */
	private void deleteInvite(final InviteBean inviteBean, final String userId){
		showLoadingDialog(R.string.toast_doing_work);
		
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = new BizInviteSession(mContext).deleteInvite(inviteBean.getId(), userId);
				return rsp;
			}
			
			@Override
			public void finishedCallback(RspStringEntity rsp) {
				dismissLoadingDialog();
				
				if(!responseFiter(rsp)){
					// Removes the row locally; the list reloads from page 1 once the last row is
					// gone, or while more rows remain on the server.
					mInvites.remove(inviteBean);
					mAdapter.notifyDataSetChanged();
					// With mMaxSize 25 and 10 rows loaded, deleting one leaves 9 and 25 > 10
					// reloads; with mMaxSize 10, 10 > 10 is false and the local list is kept.
					if(mInvites.isEmpty() || mMaxSize > mInvites.size() + 1){
						mCurrentPage=1;
						mInvites.clear();
						mAdapter.notifyDataSetChanged();
						loadData(false);
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.mine_invitation_search_img://搜索
			hideSoftInput();
			keyword = etSearch.getText().toString();
			mInvites.clear();
			mAdapter.notifyDataSetChanged();
			mCurrentPage=1;
			loadData(false);
			break;
		case R.id.textViewMessage:
			intent=new Intent(this, ForMeettingActivity.class);
			startActivity(intent);
			break;
		// Retries with the current page and list left as they are.
		case R.id.buttonError:
			loadData(false);
			break;
		}
	}
	
	@Override
	public void evaluateBtnClick(InviteBean ib) {// 评价点击事件

		Intent intent = new Intent();
		intent.setClass(mContext, AppralseChoiceActivity.class);
		intent.putExtra("key_appointment", true);
		intent.putExtra("intent_key", ib);
		startActivity(intent);
	}

	@Override
	public void acceptedBtnClick(InviteBean ib) {// 签到前跳转
		Intent intent = new Intent();
		intent.setClass(mContext, SignInActivity.class);
		intent.putExtra("intent_key", ib);
		startActivityForResult(intent, REFRESH);
	}

	@Override
	public void auditBtnClick(InviteBean Ib) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// List positions are one ahead of mInvites indices; position 0 and the footer position
		// fall outside this range and are ignored.
		if(position-1>=0&&(position-1)<=mInvites.size()-1){
			InviteBean invite=mAdapter.getItem(position-1);
			
			//任何邀约都一样
			Intent intent=new Intent(mContext, AppointmentDetailActivity.class);
			if (invite!=null){
				String appointHime=invite.getInviteType();
				if (!TextUtils.isEmpty(appointHime)) {
					// Only the special invite type adds the push_appoint_him_type flag; every
					// other type opens the same detail screen without it.
					if (appointHime.equals(YYTools.InviteType.SPECIAL.getType())) {//约ta
						intent.putExtra("push_appoint_him_type", true);
					}
				}
			}
			
			if(invite!=null){
				intent.putExtra("invit", invite);
				startActivityForResult(intent,REFRESH);
			}
		}
	}

	@Override
	public void onRefresh() {
		mInvites.clear();
		mAdapter.notifyDataSetChanged();
		mCurrentPage=1;
		loadData(false);
	}
	
	@Override
	public void onLoadMore() {
		loadData(true);
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {}

	@Override
	public void onEventMainThread(YYEvent event){
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
		if (event.getEventType() == YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS){
			mCurrentPage = 1;
			mInvites.clear();
			mAdapter.notifyDataSetChanged();
			loadData(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Unlike the search button, this path does not hide the soft keyboard.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			mCurrentPage=1;
			keyword = etSearch.getText().toString();//搜索条件
			mInvites.clear();
			mAdapter.notifyDataSetChanged();
			loadData(false);
		}
		// Returns true for every action, so the editor consumes all IME actions.
		return true;
	}

	@Override
	public void onLogoImageClickListener(User user) {
		String userId = user.getUserId();
		String loginUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
		
		if (!TextUtils.isEmpty(userId)) {
			// Compares ignoring case with the stored current user id; a match opens the user's own
			// profile instead of UserInfoActivity.
			if (loginUserId.equalsIgnoreCase(userId)) {
				Intent intent = new Intent(mContext, MineActivity.class);
				startActivity(intent);
			} else {
				// 跳转到用户详情
				Intent intent = new Intent(mContext, UserInfoActivity.class);
				intent.putExtra("permission", "");
				intent.putExtra("user", user);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Unlike onItemClick, the raw position is passed to the list's own adapter.
		final InviteBean inviteBean = (InviteBean) parent.getAdapter().getItem(position);
		
		if(inviteBean != null){
			String status = inviteBean.getStatus();
			// Released, audit, accepted and evaluate invites cannot be deleted and only show a
			// toast.
			if(status.equals(YYTools.InviteType.RELEASED.getType()) || 
					status.equals(YYTools.InviteType.AUDIT.getType()) || 
					status.equals(YYTools.InviteType.ACCEPTED.getType()) || 
					status.equals(YYTools.InviteType.EVALUATE.getType())) {
				BaseToast.showCenterToast(R.string.toast_invite_can_not_delete, 2);
			} else {
				try {
					// Confirming deletes with mLoginUserId, which initUi reads after starting the
					// first load; exceptions from building the dialog are swallowed.
					tipsDialog = BaseDialog.showTipsDialog(MyAppolntmentActivity.this, 1, "确定要删除吗?", "提示", "确定", new BaseDialog.IDoubleDialogClick() {
						@Override
						public void onOk() {
							deleteInvite(inviteBean, mLoginUserId);
						}
						
						@Override
						public void onCancle() {
						}
					});
					
					tipsDialog.show();
				} catch (Exception e) {
				}
			}
		}
		// Returning true consumes the long press so no item click follows it.
		return true;
	}
	
}
