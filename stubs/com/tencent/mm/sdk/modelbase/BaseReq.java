// Stand-in for the WeChat SDK's BaseReq: the real SDK can't be had here.
package com.tencent.mm.sdk.modelbase;

/**
 * A request to the WeChat client; WeChat hands transaction back in its answer.
 */
public abstract class BaseReq {
	public String transaction;
}
