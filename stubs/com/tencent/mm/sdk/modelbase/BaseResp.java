// Stand-in for the WeChat SDK's BaseResp: the real SDK can't be had here.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request: its code and the request's transaction.
 */
public abstract class BaseResp {
	public int errCode;
	public String transaction;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
