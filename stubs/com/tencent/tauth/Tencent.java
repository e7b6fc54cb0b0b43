// Stand-in for the Tencent QQ SDK's Tencent: the real SDK and the QQ client can't be had here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

/**
 * QQ sign-in and share. No QQ client is here: a sign-in ends as when the user backs out
 * (onCancel), and a share fails as the client is missing (onError). The session holds only a
 * token the app itself sets, until it expires or logout clears it.
 */
public class Tencent {
	private final QQToken mToken = new QQToken();
	private String mAccessToken;
	private long mExpiresAt;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
	}

	public void logout(Context context) {
		mAccessToken = null;
		mExpiresAt = 0;
		mToken.setOpenId(null);
	}

	public QQToken getQQToken() {
		return mToken;
	}

	/** Expiry is given in seconds from now, as the sign-in answer's "expires_in" carries it. */
	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}

	public boolean isSessionValid() {
		return mAccessToken != null && System.currentTimeMillis() < mExpiresAt;
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ客户端未安装", "QQ client not installed"));
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ客户端未安装", "QQ client not installed"));
	}
}
