package com.dralato.biz.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博授权所得的Token保存在SharedPreferences中
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	/**
	 * 保存 Token 对象到 SharedPreferences
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (null == context || null == token) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		pref.edit().putString(KEY_ACCESS_TOKEN, token.getToken()).commit();
	}

	/**
	 * 从 SharedPreferences 读取 Token，未保存过时Token为空
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		Bundle values = new Bundle();
		if (null != context) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			values.putString(KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, ""));
		}
		return Oauth2AccessToken.parseAccessToken(values);
	}
}
