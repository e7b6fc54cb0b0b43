// Stand-in for the Tencent QQ SDK's Tencent Weibo (com.tencent.open.t.Weibo): the real SDK can't be had here.
package com.tencent.open.t;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Posts to Tencent Weibo. Its server can't be reached, so a post fails.
 */
public class Weibo {

	public Weibo(Context context, QQToken token) {
	}

	public void sendPicText(String text, String filePath, IUiListener listener) {
		listener.onError(new UiError(-1, "无法连接腾讯微博服务器", "Tencent Weibo server can't be reached"));
	}
}
