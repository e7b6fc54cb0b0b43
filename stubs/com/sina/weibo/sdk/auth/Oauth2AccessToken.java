// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: the real SDK can't be had here.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * The token read from a sign-in answer. Nothing here makes one up: it holds only what the
 * answer's "access_token" carried.
 */
public class Oauth2AccessToken {
	private String mToken;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		if (values != null) {
			token.mToken = values.getString("access_token");
		}
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken);
	}

	public String getToken() {
		return mToken;
	}
}
