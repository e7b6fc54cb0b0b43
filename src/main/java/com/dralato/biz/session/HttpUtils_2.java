package com.dralato.biz.session;

import android.os.Handler;
import android.os.Looper;

import com.dralato.context.YYLog;
import com.dralato.network.Connection;

/**
 * 微博授权后的异步请求：在子线程请求，结果在主线程交给RequestListener
 */
public class HttpUtils_2 {

	private static final String TAG = "HttpUtils_2";

	/** 微博用户信息接口 */
	private static final String WEIBO_USER_INFO_URL = "https://api.weibo.com/2/users/show.json";

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 根据授权所得的token和uid请求微博用户信息
	 */
	public void asyncRequestAppVersion(final RequestListener listener, final String token,
			final String uid) {
		new Thread() {
			@Override
			public void run() {
				try {
					final String result = Connection.get(WEIBO_USER_INFO_URL + "?access_token="
							+ token + "&uid=" + uid);
					YYLog.v(TAG, "weibo user info: " + result);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(result);
						}
					});
				} catch (final Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onException(e);
						}
					});
				}
			}
		}.start();
	}
}
