package com.dralato.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.adapter.MessageAdapter;
import com.dralato.adapter.MessageAdapter.AcceptClick;
import com.dralato.adapter.MessageAdapter.RefuseClick;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.basenetwork.AsynTaskExcutor.AsynTaskRunnable;
import com.dralato.bean.InviteBean;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.AppointHimEvent;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.message.RspGetMessageList.GetMessageList;
import com.dralato.bean.message.RspGetMessageList.Message;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizMessageServiceSession;
import com.dralato.context.YYLog;
import com.dralato.interfaces.LogoImageClickListener;
import com.dralato.ui.AppointmentDetailActivity;
import com.dralato.ui.HeTreatTimeActivity;
import com.dralato.ui.InvitDetailActivity;
import com.dralato.ui.MeetPlaceListActivity;
import com.dralato.ui.MineActivity;
import com.dralato.ui.SalonDetailActivity;
import com.dralato.ui.UserInfoActivity;
import com.dralato.ui.base.BaseFragment;
import com.dralato.ui.base.IBaseView.InitUI;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseDialog.IDoubleDialogClick;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;
import com.dralato.utils.YYTools.InviteType;
import com.dralato.utils.YYTools.MessageType;
import com.dralato.widget.EmptyLayout;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements
InitUI,AcceptClick,RefuseClick,YyOnListViewListener,OnItemClickListener,OnClickListener,LogoImageClickListener,OnItemLongClickListener{
	MessageFragment fragment;
	private List<Message> mList = null;
	private MessageAdapter mAdapter;
	private YyPullListView mListView;
	private Handler mHandler;
	private int mCurrentPage = 1;
	private int mPageSize = 10;
	private int mTotalPage = 1;
	private int mTotalSize;
	private EmptyLayout emptyLayout;
	private String mUserId;
	private static final int refresh = 100;
	private static final int refresh2 = 101;
	private static final int GOTO_POSITION = 102;
	public static final int INTENT_APPLY_APPOINT = 103;
	private static final int CALCULATE_TOTAL_PAGE = 104;
	public static final String INTENT_APPOINT_HIM_TYPE = "push_appoint_him_type";
	public static final String TAG = MessageFragment.class.getSimpleName();
	private int mPosition;// 点击接受的item的下标
	private Message msg;
	private Dialog tipsDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		initHandler();
		
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if(getView() == null){
            return;
        }
		if(menuVisible){
			getView().setVisibility(View.VISIBLE);
		}else{
			getView().setVisibility(View.GONE);
		}
	}
	
	private void initHandler(){
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case refresh:
					mList.clear();
					mAdapter.notifyDataSetChanged();
					break;
				case refresh2:
					if (mHandler != null) {
						dismissLoadingDialog();
						mListView.stopLoadMore();
						mListView.stopRefresh();
						GetMessageList rsp = (GetMessageList) msg.obj;
						if (rsp != null) {
							List<Message> list = rsp.getList();
							PageModelBean pageModel = rsp.getPageModel();
							if (pageModel != null) {
								mTotalPage = pageModel.getTotalPage();
							}
							if (list == null || list.isEmpty()) {

							} else {
								hideNetErrorView();
								hideEmptyView();
								mList.addAll(list);
								mAdapter.notifyDataSetChanged();
							}
						}

						YYTools.sendEventMessage(YYEvent.EVENT_REFRESH_AFTER_HANDLE_MESSAGE);
					}
					break;
				case CALCULATE_TOTAL_PAGE:
					int totalSize = mList.size();
					int leftSize = totalSize % mPageSize;
					int page = totalSize / mPageSize;
					//每次都计算是否显示"上滑加载更多"
					if(mList.size() < mTotalSize){
						if(totalSize > 10 && totalSize % mPageSize > 0){
							for(int i = leftSize; i > 0; i--){
								Message temp = mList.get(mList.size() - 1);
								mList.remove(temp);
							}
						}
						getMessageList(false,++page,mPageSize,"");
					}else{
						mListView.setPullLoadEnable(false);
					}
					break;
				default:
					break;
				}
			}
		};
	}
	@Override
	public void onCreateView(Bundle savedInstanceState) {
		setTitleVisiable(View.VISIBLE);
		setTitleText(R.string.search_txt);
		showLeft(View.GONE);
		showContentView(R.layout.fragment_message, MessageFragment.this);
		mUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
		mListView = (YyPullListView) findViewById(R.id.messagelistview);
		emptyLayout = new EmptyLayout(mContext, mListView);
		emptyLayout.setErrorButtonClickListener(this);
		mListView.setPullLoadEnable(true);// true 上拉刷新, false 不使用上拉刷新
		mListView.setPullRefreshEnable(false);// true 下拉刷新, false 不使用下拉刷新
		mListView.setAbOnListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mList = new ArrayList<Message>();
		mList.clear();
		mAdapter = new MessageAdapter(mContext, mList);
		mAdapter.setmAcceptClick(this);
		mAdapter.setmRefuseClick(this);
		mAdapter.setLogoImageClickListener(this);
		mListView.setAdapter(mAdapter);
		YYLog.i("jason_log", "oncreateview>>>>>>>");
		getMessageList(false,mCurrentPage,mPageSize,"");
	}

	public static MessageFragment instantiation(int position){
		MessageFragment fragment = new MessageFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void initUi() {

	}
	
	/**
	 * 查询一页消息，然后listview加载并显示
	 * @param showDialog
	 * @param currentPage
	 * @param pageSize
	 * @param isRead
	 */
	private void getMessageList(boolean showDialog,final int currentPage, final int pageSize, final String isRead) {

		if (showDialog) {
			showLoadingDialog(R.string.toast_getting_message_list);
		}
		YYTools.sendEventMessage(YYEvent.EVENT_REFRESH_AFTER_HANDLE_MESSAGE);
		AsynTaskExcutor.executeTask(new AsynTaskRunnable<GetMessageList>() {

			@Override
			public GetMessageList run() {
				GetMessageList rsp = new BizMessageServiceSession(mContext)
						.getMessageList(mUserId, pageSize, currentPage, isRead);
				return rsp;
			}

			@Override
			public void finishedCallback(GetMessageList rsp) {
				dismissLoadingDialog();
				
				mListView.setPullRefreshEnable(true);
				mListView.stopLoadMore();
				mListView.stopRefresh();
				if (rsp != null) {
					List<Message> list = rsp.getList();
					PageModelBean pageModel = rsp.getPageModel();
					if (pageModel != null) {
						mTotalPage = pageModel.getTotalPage();
						mCurrentPage = pageModel.getPageNo();
						mTotalSize = pageModel.getTotalSize();
					}
					
					if (list == null || list.isEmpty()) {
						emptyLayout.showEmpty();
						TextView tv = (TextView) emptyLayout.getEmptyView().findViewById(R.id.textViewMessage);
						Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_message);
						rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
						tv.setPadding(0, 20, 0, 0);
						tv.setCompoundDrawables(null, rightDrawable, null, null);
						tv.setText(R.string.no_push_message);
						
					} else {
						mList.addAll(list);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					emptyLayout.showError();
				}
			}
		});

	}
	
	/**
	 * 计算分页数
	 * @param currentPage
	 * @param pageSize
	 * @param isRead
	 */
	private void caculateTotalPage(final int currentPage, final int pageSize, final String isRead){
		AsynTaskExcutor.executeTask(new AsynTaskRunnable<GetMessageList>() {

			@Override
			public GetMessageList run() {
				GetMessageList rsp = new BizMessageServiceSession(mContext)
						.getMessageList(mUserId, pageSize, currentPage, isRead);
				return rsp;
			}

			@Override
			public void finishedCallback(GetMessageList rsp) {
				if (rsp != null) {
					PageModelBean pageModel = rsp.getPageModel();
					if (pageModel != null) {
						mTotalPage = pageModel.getTotalPage();
					}else{
						mTotalPage = 1;
					}
					mHandler.sendEmptyMessage(CALCULATE_TOTAL_PAGE);
				} else {
					BaseToast.showCenterToast(R.string.error, Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * 接受被申请人消息
	 * @param position
	 * @param applicationId
	 * @param messageId
	 * @param isAccept
	 */
	private void receiveApplication(final int position,final String applicationId, final String messageId, final String isAccept){
		showLoadingDialog(R.string.toast_doing_work);

		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = new BizInviteSession(mContext).receiveApplication(applicationId, messageId, isAccept);
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity rsp) {
				dismissLoadingDialog();
				if (!responseFiter(rsp)) {
					Message msg = mAdapter.getItem(position);
					msg.setStatus(InviteType.ACCEPTED.getType());
					changeIsRead(msg.getId(),position);
					BaseToast.showCenterToast(R.string.toast_accept_appoint_success, 1);
				} 
			}
		});
	}
	
	/**
	 * 被邀请成为赴约的接受联系人
	 * 
	 * @param messageId
	 * @param isAccept
	 */
	private void acceptInvitation(final int position,final String messageId, final String isAccept, final String startTime,
			final String endTime, final String sellerId) {
		showLoadingDialog(R.string.toast_doing_work);

		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = new BizInviteSession(mContext).acceptInvitation(messageId,
						isAccept, startTime, endTime, sellerId);
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity rsp) {
				dismissLoadingDialog();
				if (!responseFiter(rsp)) {
					if (!TextUtils.isEmpty(isAccept)) {
						Message msg = mAdapter.getItem(position);
						msg.setStatus(InviteType.ACCEPTED.getType());
						changeIsRead(msg.getId(),position);
						BaseToast.showCenterToast(R.string.toast_accept_appoint_success, 1);
					} else {
						Message msg = mAdapter.getItem(position);
						msg.setStatus(InviteType.FAILS.getType());
						changeIsRead(msg.getId(),position);
						BaseToast.showCenterToast(R.string.toast_refuse_appoint_success, 1);
					}

				} 
			}
		});
	}

	/**
	 * 接受用户看 资料信息
	 * 
	 * @param messsageId
	 * @param isAccept
	 */
	private void acceptLookRequest(final int position,final String messsageId, final String isAccept) {
		showLoadingDialog(R.string.toast_doing_work);

		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = new BizMessageServiceSession(mContext).acceptLookRequest(messsageId,
						isAccept);
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity rsp) {
				dismissLoadingDialog();
				if (!responseFiter(rsp)) {

					if (!TextUtils.isEmpty(isAccept)) {
						Message msg = mAdapter.getItem(position);
						msg.setStatus(InviteType.ACCEPTED.getType());
						changeIsRead(msg.getId(),position);
						BaseToast.showCenterToast(R.string.toast_accept_user_to_see_your_home_page, 1);
						
					} else {
						Message msg = mAdapter.getItem(position);
						msg.setStatus(InviteType.FAILS.getType());
						changeIsRead(msg.getId(),position);
						BaseToast.showCenterToast(R.string.toast_refuse_user_to_see_your_home_page, 2);
					}
			
				} 
			}
		});
	}

	/**
	 * @param messageId
	 * @param isAccept 接受取消申请
	 */
	private void acceptCancelApplication(final int position,final String messageId, final String isAccept, final String userName) {
		showLoadingDialog(R.string.toast_doing_work);

		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = new BizInviteSession(mContext).acceptCancelApplication(messageId,
						isAccept);
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity rsp) {
				dismissLoadingDialog();
				if (!responseFiter(rsp)) {
					if (!TextUtils.isEmpty(isAccept)) {
						Message msg = mAdapter.getItem(position);
						msg.setStatus(InviteType.ACCEPTED.getType());
						BaseToast.showCenterToast(getResources().getString(R.string.toast_accept_cancel_appoint_success,userName), 2);
					} else {
						Message msg = mAdapter.getItem(position);
						msg.setStatus(InviteType.FAILS.getType());
						BaseToast.showCenterToast(getResources().getString(R.string.toast_refuse_cancel_appoint_success,userName), 2);
					}
					changeIsRead(messageId,position);
				}
			}
		});
	}

	/**
	 * 删除这条消息
	 * @param position
	 * @param msg
	 */
	private void deleteMessage(final int position,final Message msg) {
		showLoadingDialog(R.string.toast_doing_work);
		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = new BizMessageServiceSession(mContext).deleteMessage(msg.getId());
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity rsp) {
				dismissLoadingDialog();
				if (!responseFiter(rsp)) {
					YYTools.sendEventMessage(YYEvent.EVENT_REFRESH_AFTER_HANDLE_MESSAGE);
					mList.remove(msg);
					mAdapter.notifyDataSetChanged();
					
					mPageSize = 1;
					caculateTotalPage(1,1,"");
				} 
				
			}
		});
	}

	
	public void onEventMainThread(YYEvent event) {


		if (event.getEventType() == YYEvent.EVENT_REFRESH_MESSAGE) { // 消息
			new Thread(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(refresh);
					for (int i = 1; i <= mCurrentPage; i++) {
						GetMessageList rsp = new BizMessageServiceSession(mContext).getMessageList(mUserId, mPageSize, i,
								"");
						android.os.Message msg = mHandler.obtainMessage();
						msg.what = refresh2;
						msg.obj = rsp;
						mHandler.sendMessage(msg);
					}

				}
			}).start();
		}

		if(event.getEventType() == YYEvent.EVENT_SELECT_TIME_OR_PLACE_OK){
			AppointHimEvent eventBean = (AppointHimEvent) event.getEventBean();
			String startTime = eventBean.getStartTime();
			String endTime = eventBean.getEndTime();
			String sellerId = eventBean.getSellerId();
			acceptInvitation(mPosition, msg.getId(), "isAccept", startTime, endTime, sellerId);
		}
	}
	
	//释放EventBus
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}
	@Override
	public void onAcceptClick(int postion, String msgType) {
		mPosition = postion;
		msg = mAdapter.getItem(postion);
		if (!TextUtils.isEmpty(msgType)) {
			if (msgType.equals(MessageType.REQUESTLOOKINFORMATION
					.getType())) {
				acceptLookRequest(postion,msg.getId(), "isAccept");
			} else if (msgType.equals(MessageType.REQUESTAPPOINTMENT.getType())) {
				String applicationId = msg.getAppointmentId();
				String messageId = msg.getId();
				receiveApplication(postion,applicationId, messageId,"isAccept");
			} else if (msgType.equals(MessageType.INVITATION.getType())) { // 被邀请
				String startTime = msg.getStartTime();
				String endTime = msg.getEndTime();
				String inviteId = msg.getInviteId();
				String sellerId = msg.getSellerId();
					if (TextUtils.isEmpty(startTime)) {
						if (TextUtils.isEmpty(startTime)) {
							Intent intent = new Intent(getActivity(), HeTreatTimeActivity.class);
							if (!TextUtils.isEmpty(sellerId)) {
								intent.putExtra("seller_key", sellerId);
							}
							intent.putExtra(INTENT_APPOINT_HIM_TYPE, true);
							intent.putExtra("invite_id", inviteId);
							startActivityForResult(intent, INTENT_APPLY_APPOINT);
						}
					} else {
						if (TextUtils.isEmpty(sellerId)) {
							// 选择见面的地点页面
							Intent intent = new Intent(getActivity(), MeetPlaceListActivity.class);
							startTime = msg.getStartTime();
							endTime = msg.getEndTime();
							intent.putExtra("start_time", startTime);
							intent.putExtra("end_time", endTime);
							intent.putExtra("invite_id", inviteId);
							intent.putExtra(INTENT_APPOINT_HIM_TYPE, true);
							startActivityForResult(intent, INTENT_APPLY_APPOINT);
						} else {
							acceptInvitation(postion, msg.getId(), "isAccept","","","");
						}
					}
			} else if (msgType.equals(MessageType.CANCEL.getType())) {
				String userName = "";
				if (msg != null && msg.getFromUser()!= null){
					userName = msg.getFromUser().getUserName();
				}
				 acceptCancelApplication(postion,msg.getId(), "isAccept",userName);
			}else if(TextUtils.equals(msgType, MessageType.REQUESTSALONAPPOINTMENT.getType())){
				String applicationId = msg.getAppointmentId();
				String messageId = msg.getId();
				receiveSalonApplication(postion, messageId, "isAccept", applicationId);
			}else if(TextUtils.equals(msgType, MessageType.INVITATIONSALON.getType())){
				acceptInvitationSalon(postion,msg.getId(), "isAccept");
			}
		}
	}
	@Override
	public void onRefuseClick(int position,String msgType) {
		Message msg = mAdapter.getItem(position);
		if (msgType.equals(MessageType.REQUESTLOOKINFORMATION.getType())) {
			acceptLookRequest(position,msg.getId(), "");
		}
		if (msgType.equals(MessageType.INVITATION.getType())) {
			acceptInvitation(position,msg.getId(), "","","","");
		} else if(msgType.equals(MessageType.CANCEL.getType())){
			String userName = "";
			if (msg != null && msg.getFromUser()!= null){
				userName = msg.getFromUser().getUserName();
			}
			acceptCancelApplication(position,msg.getId(), "",userName);
		}

	}

	@Override
	public void onRefresh() {
		View errorView = emptyLayout.getErrorView();
		if(errorView!=null){
			errorView.setVisibility(View.GONE);
		}
		View emptyView  = emptyLayout.getEmptyView();
		if(emptyView!=null){
			emptyView.setVisibility(View.GONE);
		}
	   mCurrentPage = 1;
	   mPageSize = 10;
	   mList.clear();
	   mAdapter.ClearMap();
	   mAdapter.notifyDataSetChanged();
	   mListView.setPullLoadEnable(true);
	   getMessageList(true,mCurrentPage,mPageSize,"");
	}
	
	@Override
	public void onLoadMore() {
		mPageSize = 10;
		caculateTotalPage(1, mPageSize, "");
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Message msg = mAdapter.getItem(position - 1);
		String msgType = msg.getType();
		if (TextUtils.isEmpty(msgType)) {
		} else {
			if (msgType.equals(MessageType.REQUESTLOOKINFORMATION.getType())) {
				String fromUserId = msg.getFromId();
				String toUserId = msg.getToId();
				String startUser = msg.getStartUser();
				String permission = "";
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				intent.putExtra("permission", permission);
				if (!TextUtils.isEmpty(startUser)) {
					if (startUser.equals(mUserId)) {
						permission = "";
						intent.putExtra("permission", permission);
					} else {
						permission = "permission";
						intent.putExtra("permission", permission);
					}
				}

				User user = new User();
				user.setUserId(fromUserId);
				intent.putExtra("user", user);
				startActivity(intent);

			} else if (msgType.equals(MessageType.REQUESTAPPOINTMENT.getType())) {
				String inviteId = msg.getInviteId();
				String appointmentId = msg.getAppointmentId();
				String fromUserId = msg.getFromId();
				String toUserId = msg.getToId();
				String publishUserId = msg.getInvitePublisher();
				if (!TextUtils.isEmpty(publishUserId)) {
					if (publishUserId.equals(mUserId)) {
						Intent intent = new Intent(getActivity(), UserInfoActivity.class);
						User user = new User();
						user.setUserId(fromUserId);
						intent.putExtra("permission", "permission");
						intent.putExtra("user", user);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), AppointmentDetailActivity.class);
						InviteBean invite = new InviteBean();
						invite.setId(inviteId);
						intent.putExtra("invit", invite);
						startActivity(intent);
					}
				}

			} else if (msgType.equals(MessageType.INVITATION.getType())
					|| msgType.equals(MessageType.CANCEL.getType())) {

				String inviteId = msg.getInviteId();
				String appointmentId = msg.getAppointmentId();
				String fromUserId = msg.getFromId();
				String toUserId = msg.getToId();
				String publishUserId = msg.getInvitePublisher();
				if (!TextUtils.isEmpty(publishUserId)) {
					if (publishUserId.equals(mUserId)) {
						Intent intent = new Intent(getActivity(), InvitDetailActivity.class);
						InviteBean invite = new InviteBean();
						invite.setId(inviteId);
						intent.putExtra(INTENT_APPOINT_HIM_TYPE, true);
						intent.putExtra("invit", invite);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), AppointmentDetailActivity.class);
						InviteBean invite = new InviteBean();
						invite.setId(inviteId);
						intent.putExtra(INTENT_APPOINT_HIM_TYPE, true);
						intent.putExtra("invit", invite);
						startActivity(intent);
					}
				}
			}else if(msgType.equals(MessageType.REQUESTSALONAPPOINTMENT.getType())){
				Intent intent = new Intent(getActivity(), SalonDetailActivity.class);
				String inviteId = msg.getInviteId();
				String appointmentId = msg.getAppointmentId();
				String fromUserId = msg.getFromId();
				String toUserId = msg.getToId();
				String publishUserId = msg.getInvitePublisher();
				if (!TextUtils.isEmpty(publishUserId)) {
					if (publishUserId.equals(mUserId)) {
						intent = new Intent(getActivity(), UserInfoActivity.class);
						User user = new User();
						user.setUserId(fromUserId);
						intent.putExtra("permission", "permission");
						intent.putExtra("user", user);
					} else {
						intent.putExtra("salon_intent_key", inviteId);
					}

				}
				startActivity(intent);
			}else if(msgType.equals(MessageType.AUCTION.getType())){
				String inviteId = msg.getInviteId();
				Intent intent = new Intent(getActivity(), SalonDetailActivity.class);
				intent.putExtra("salon_intent_key", inviteId);
				startActivity(intent);
			}else if(msgType.equals(MessageType.INVITATIONSALON.getType())){
				String inviteId = msg.getInviteId();
				Intent intent = new Intent(getActivity(), SalonDetailActivity.class);
				intent.putExtra("salon_intent_key", inviteId);
				startActivity(intent);
			}else if(msgType.equals(MessageType.CANCELSALON.getType())){
				String inviteId = msg.getInviteId();
				Intent intent = new Intent(getActivity(), SalonDetailActivity.class);
				intent.putExtra("salon_intent_key", inviteId);
				startActivity(intent);
			}
		}

		if (msg.getIsRead() != 1) {
			msg.setIsRead(1);
			changeIsRead(msg.getId(), position);
		}

	}

	/**
	 * 标记消息为已读
	 * @param messsageId
	 * @param position
	 */
	private void changeIsRead(final String messsageId, final int position) {
		
		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = new BizMessageServiceSession(mContext).changeIsRead(messsageId);
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				if (!responseFiter(t)) {
					mAdapter.change2ReadedStatus(messsageId);
					YYTools.sendEventMessage(YYEvent.EVENT_REFRESH_AFTER_HANDLE_MESSAGE);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonError:
			getMessageList(true,mCurrentPage,mPageSize,"");
			break;

		default:
			break;
		}
	}
	@Override
	public void onLogoImageClickListener(User user) {
		String userId = user.getUserId();
		String loginUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
		if (!TextUtils.isEmpty(userId)) {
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
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,  long id) {
		final Message msg = (Message) parent.getAdapter().getItem(position);
		try {
			tipsDialog = BaseDialog.showTipsDialog(getActivity(), 1, "确定要删除吗?", "提示",
					"确定", new IDoubleDialogClick() {
						@Override
						public void onOk() {
							deleteMessage(position,msg);
						}

						@Override
						public void onCancle() {
							
						}
					});
			tipsDialog.show();
		} catch (Exception e) {
		}
		return true;
	}
	
	private void receiveSalonApplication(final int position,final String messageId, final String isAccept,final String applicationId){
		showLoadingDialog(R.string.toast_doing_work);

		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = new BizInviteSession(mContext).receiveSalonApplication(applicationId, messageId, isAccept);
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity rsp) {
				dismissLoadingDialog();
				if (!responseFiter(rsp)) {
					Message msg = mAdapter.getItem(position);
					msg.setStatus(InviteType.ACCEPTED.getType());
					changeIsRead(msg.getId(),position);
					BaseToast.showCenterToast(R.string.toast_accept_appoint_success, 1);
					
				} 
			}
		});
		
	}
	
	private void acceptInvitationSalon(final int position,final String messageId, final String isAccept){
		showLoadingDialog(R.string.toast_doing_work);

		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = new BizInviteSession(mContext).acceptInvitationSalon(messageId, isAccept);
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity rsp) {
				dismissLoadingDialog();
				if (!responseFiter(rsp)) {
					Message msg = mAdapter.getItem(position);
					msg.setStatus(InviteType.ACCEPTED.getType());
					changeIsRead(msg.getId(),position);
					BaseToast.showCenterToast(R.string.toast_accept_salon_success, 1);
					
				}
			}
		});
		
	}
}
