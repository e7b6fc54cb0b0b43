// Stand-in for the Sina Weibo SDK's SsoHandler: the real SDK and the Weibo client can't be had here.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Weibo sign-in. No Weibo client is here, so a sign-in ends the way it does when the user backs
 * out of the sign-in page: the listener hears onCancel, and no account or token is made.
 */
public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onCancel();
	}

	/**
	 * The sign-in has already been answered in authorize, so a returning activity result adds
	 * nothing.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
