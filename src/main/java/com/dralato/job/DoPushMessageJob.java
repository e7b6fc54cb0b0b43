/*
 * Decides how to deliver an incoming push. doInBackground scans the supplied running-task list for
 * a task whose top activity package contains com.dralato. onPostExecute then runs on the UI thread
 * and posts EVENT_REFRESH_MESSAGE when such a task is found. Otherwise it falls back to a
 * status-bar notification. That notification is posted only when shared preferences hold a current
 * user id.
 */
package com.dralato.job;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralato.R;
import com.dralato.ui.MainActivity2;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;

import java.util.List;
import com.dralato.bean.event.YYEvent;

public class DoPushMessageJob extends AsyncTask<Void, Void, Boolean> {

	private List<ActivityManager.RunningTaskInfo> mList;
	private Context mContext;
	private String mMesssage;
	
	public DoPushMessageJob(Context context, List<ActivityManager.RunningTaskInfo> list,
			String message){
		this.mContext = context;
		this.mList = list;
		this.mMesssage = message;
	}
	
	
	@Override
	protected Boolean doInBackground(Void... arg0) {
		boolean isAppRunning = false;
		// Any task whose top activity package contains "com.dralato" counts, and the loop keeps
		// going after a match. The list must be non-null.
		for (int i = 0; i < mList.size(); i++) {
			ActivityManager.RunningTaskInfo info = mList.get(i);
			if(info.topActivity.getPackageName().contains("com.dralato")){
				isAppRunning = true;
			}
		}
		return isAppRunning;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(result){
			//程序本身在运行
			//把Message发送出去
			YYTools.sendEventMessage(YYEvent.EVENT_REFRESH_MESSAGE);
		}else{
			//没有运行，显示notification
		    shownotification("");
		}
	}
	
	
	@SuppressWarnings("deprecation")
	public void shownotification(String msg)
    {
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // A fixed id means each new notification replaces the previous one instead of stacking.
        final int simpleNotifyId = 1;
        int icon = R.drawable.ic_launcher;
        CharSequence tickerText = "邀约网";
        long when = System.currentTimeMillis();
        // The notification object is built before the user check, so it is created even when
        // nothing is posted.
        Notification notifation = new Notification(icon, tickerText, when);

		String uid = SharedPreferenceUtils.getValueByKey(mContext,
				"currentuserid");
		if(TextUtils.isEmpty(uid)){
			//当前没有用户，就不弹出通知
		}else{
			// 通知的标题
	        CharSequence contentTitle = "邀约网";
	        // 通知的内容
	        CharSequence contentText = "您有一条新的消息" ;
	        // 启动另一个Activity
	        Intent notificationIntent = new Intent(mContext, MainActivity2.class);
	        // NEW_TASK lets the activity start from this plain Context. CLEAR_TOP reuses an
	        // existing MainActivity2 by clearing the activities above it.
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	        		Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        // The current time, cast to int, serves as the request code, so each posting gets its
	        // own PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of any matching one.
	        PendingIntent contentIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(),
	                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        // 将这些信息放到status bar的notification中
	        notifation.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);

	        // NO_CLEAR keeps the notification when the user clears all notifications, while
	        // AUTO_CANCEL removes it once the user taps it.
	        notifation.flags =  Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL;
	        mNotificationManager.notify(simpleNotifyId, notifation);
		}
        
    }

}
