// Stand-in for the Sina Weibo SDK's AuthInfo: the real SDK can't be had here.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * The app's Weibo key, redirect address and scope for one sign-in. No sign-in reaches Weibo
 * here, so none of them is read.
 */
public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
