package com.dralato.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.dralato.job.DoPushMessageJob;

/**
 * 极光推送的自定义消息交给 DoPushMessageJob：程序在运行时发事件1001，否则弹通知
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			new DoPushMessageJob(context, am.getRunningTasks(100),
					intent.getStringExtra(JPushInterface.EXTRA_MESSAGE)).execute();
		}
	}
}
