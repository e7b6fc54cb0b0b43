package com.dralato.context;

import android.app.Application;
import android.content.Context;

import com.dralato.job.ParseMeetingXmlJob;
import com.dralato.utils.YYImageLoader;

/**
 * 应用入口：保存全局Context，读入沙龙的时间规则
 */
public class YYApplication extends Application {

	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		YYImageLoader.init(this);
		// 沙龙的时间规则（assets/meeting.xml）存入本地，沙龙详情的竞价、签到时间由它计算
		new ParseMeetingXmlJob(this).execute();
	}

	public static Context getContext() {
		return mContext;
	}
}
