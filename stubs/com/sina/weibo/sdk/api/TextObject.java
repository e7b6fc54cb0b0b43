// Stand-in for the Sina Weibo SDK's TextObject: the real SDK can't be had here.
package com.sina.weibo.sdk.api;

/**
 * Text to share on Weibo.
 */
public class TextObject {
	public String text;
}
