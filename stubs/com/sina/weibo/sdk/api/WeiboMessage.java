// Stand-in for the Sina Weibo SDK's WeiboMessage: the real SDK can't be had here.
package com.sina.weibo.sdk.api;

/**
 * A single-item Weibo share: one web page.
 */
public class WeiboMessage {
	public WebpageObject mediaObject;
}
