// Stand-in for the Sina Weibo SDK's IWeiboHandler: the real SDK can't be had here.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	public interface Response {
		public void onResponse(BaseResponse baseResp);
	}
}
