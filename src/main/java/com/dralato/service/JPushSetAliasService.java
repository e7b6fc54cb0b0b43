package com.dralato.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.context.YYLog;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;

import java.util.Set;

public class JPushSetAliasService extends Service{
	private String mUserId;
	private Handler mHandler;
	/**
	 * 1000 * 60 = 60,000 ms, the delay before retrying after code 6002.
	 */
	private final long TIME_INTERVAL = 1000 * 60;
	private final static int MSG_SET_ALIAS = 1001;
	private final static int MSG_CLEAR_ALIAS = 1002;
	
	
	 private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

	        @Override
	        public void gotResult(int code, String alias, Set<String> tags) {
	            String logs ;
	            switch (code) {
	            case 0: {
	                logs = "Set tag and alias success";
	                YYLog.v("jason_log", logs);
					// Only code 0 records the success flag; any other code leaves it unchanged.
					SharedPreferenceUtils.putSharePre(getApplicationContext(), "upload_channelid_success_or_not", true);
					reportChannel();
	                break;
	            }

	            case 6002:

	                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
	                YYLog.v("jason_log", logs);
	                 // 延迟 60 秒来调用 Handler 设置别名
	                if(YYTools.isConnected(getApplicationContext())){
	                    
	                	if(mHandler != null) {
	                		// Retries after 60 s with the alias JPush reported back, not mUserId.
	                		// It only does this while connected, so a timeout while offline is not
	                		// retried.
	                		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS,alias), TIME_INTERVAL);
	                	}
	                }
	                break;

	            default:
	                logs = "Failed with errorCode = " + code;
	            }
	        }
	    };
	    
	    
	    private final TagAliasCallback mClearAliasCallback =new TagAliasCallback() {
			
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs ;
				switch (code) {
	            case 0: {
	                logs = "clear tag and alias success";
	                YYLog.v("jason_log", logs);
	                break;
	            }

	            case 6002:

	                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
	                YYLog.v("jason_log", logs);
	                if (YYTools.isConnected(getApplicationContext())) {
	                	if(mHandler != null) {
	                		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_CLEAR_ALIAS,alias), TIME_INTERVAL);	
	                	}
	                }
	                break;

	            default:
	                logs = "Failed with errorCode = " + code;
	            }
			}
		};
		
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onCreate() {
			super.onCreate();
			
			initHandler();
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// Reread on every start, so a changed logged-in user is sent on the next start.
			mUserId = SharedPreferenceUtils.getValueByKey(this, "currentuserid");
			
			setAlias(mUserId);
			
			YYLog.v("jason_log", "jpushAliasService onstartcommand"+mUserId);
			return super.onStartCommand(intent, flags, startId);
			
		}

		@Override
		public void onDestroy() {
			mHandler.removeMessages(MSG_SET_ALIAS);
			clearAlias();
			super.onDestroy();
		}
		/**
		 * 设置别名
		 */
		private void setAlias(String userId){
			if(!TextUtils.isEmpty(userId)){
				// Hyphens become underscores before sending, e.g. "a-b" becomes "a_b". Null or
				// empty ids skip the replace and are sent as they are.
				userId = userId.replaceAll("-", "_");
			}
				
			if(mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_SET_ALIAS;
				msg.obj = userId;
				mHandler.sendMessage(msg);
			}
			
		}
		
		/**
		 * 别名设好后把本机的推送通道报给服务器(changeChannelId)
		 */
		private void reportChannel() {
			final String userId = mUserId;
			final String channelId = JPushInterface.getRegistrationID(getApplicationContext());
			if (TextUtils.isEmpty(userId)) {
				return;
			}
			AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
				@Override
				public RspStringEntity run() {
					return new BizUserServiceSession(getApplicationContext()).changeChannelId(userId, channelId,
							AppContext.PUSH_TYPE, YYTools.LoginType.USER.getType());
				}

				@Override
				public void finishedCallback(RspStringEntity rsp) {
				}
			});
		}

		/**
		 * 删除别名
		 */
		private void clearAlias() {
			// mHandler is set in onCreate, so it is non-null here. The JPush call runs later, when
			// the message is handled.
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_CLEAR_ALIAS;
			msg.obj = "";
			mHandler.sendMessage(msg);
		}
		
		private void initHandler(){
			// Created in onCreate, so it runs on the thread that called onCreate. Direct calls and
			// delayed retries both go through handleMessage.
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					YYLog.v("jason_log", "on handler "+ mUserId);
					super.handleMessage(msg);
					switch (msg.what) {
						case MSG_SET_ALIAS:
							JPushInterface.setAliasAndTags(
																	getApplicationContext(),
																	(String) msg.obj,
																	null,
																	mAliasCallback);	
							break;
						case MSG_CLEAR_ALIAS:
							JPushInterface.setAliasAndTags(
																	getApplicationContext(),
																	(String) msg.obj,
																	null,
																	mClearAliasCallback);
							
							break;
			
						default:
							break;
					}
				}
			};
		}
		
}
