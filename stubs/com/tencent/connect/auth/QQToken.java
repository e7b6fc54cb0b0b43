// Stand-in for the Tencent QQ SDK's QQToken: the real SDK can't be had here.
package com.tencent.connect.auth;

/**
 * The signed-in QQ user's open id, as the app sets it through Tencent.setOpenId; null until then.
 */
public class QQToken {
	private String mOpenId;

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		this.mOpenId = openId;
	}
}
