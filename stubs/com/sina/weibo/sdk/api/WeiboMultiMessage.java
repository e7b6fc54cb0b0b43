// Stand-in for the Sina Weibo SDK's WeiboMultiMessage: the real SDK can't be had here.
package com.sina.weibo.sdk.api;

/**
 * A Weibo share of text with a picture.
 */
public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
