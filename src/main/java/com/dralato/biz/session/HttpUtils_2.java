package com.dralato.biz.session;

import android.os.Handler;
import android.os.Looper;

import com.dralato.context.AppContext;
import com.dralato.context.YYLog;
import com.dralato.network.Connection;

/**
 * 微博授权后的异步请求：在子线程请求，结果在主线程交给RequestListener
 */
public class HttpUtils_2 {

	private static final String TAG = "HttpUtils_2";

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 根据授权所得的token和uid请求微博用户信息（地址见settings.properties的WEIBO_USER_INFO）
	 */
	public void asyncRequestAppVersion(final RequestListener listener, final String token,
			final String uid) {
		new Thread() {
			@Override
			public void run() {
				try {
					final String result = Connection.get(AppContext.getInstance().getHttpServerAddr("WEIBO_USER_INFO") + "?access_token="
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
