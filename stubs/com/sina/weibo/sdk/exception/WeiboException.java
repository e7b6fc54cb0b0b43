// Stand-in for the Sina Weibo SDK's WeiboException: the real SDK can't be had here.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
