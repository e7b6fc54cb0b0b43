// Stand-in for the Sina Weibo SDK's share BaseResponse: the real SDK can't be had here.
package com.sina.weibo.sdk.api.share;

/**
 * The Weibo client's answer to a share; the app reads errCode 0 as done, 1 as cancelled and 2 as
 * failed.
 */
public class BaseResponse {
	public int errCode;
}
