package com.dralato.context;

import android.app.Application;
import android.content.Context;

import com.dralato.utils.YYImageLoader;

/**
 * 应用入口：保存全局Context
 */
public class YYApplication extends Application {

	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		YYImageLoader.init(this);
	}

	public static Context getContext() {
		return mContext;
	}
}
