// Stand-in for the Tencent QQ SDK's UserInfo: the real SDK and QQ's server can't be had here.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * The QQ user-info request. QQ's server can't be reached, so it fails; no profile is made up.
 */
public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		listener.onError(new UiError(-1, "无法连接QQ服务器", "QQ server can't be reached"));
	}
}
