// Stand-in for the Sina Weibo SDK's SendMessageToWeiboRequest: the real SDK can't be had here.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;
}
