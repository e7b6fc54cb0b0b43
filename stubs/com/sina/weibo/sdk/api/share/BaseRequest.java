// Stand-in for the Sina Weibo SDK's share BaseRequest: the real SDK can't be had here.
package com.sina.weibo.sdk.api.share;

/**
 * A share request to the Weibo client; transaction names it.
 */
public abstract class BaseRequest {
	public String transaction;
}
