// Stand-in for the Sina Weibo SDK's IWeiboShareAPI: the real SDK can't be had here.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
	public boolean isWeiboAppInstalled();

	public boolean isWeiboAppSupportAPI();

	public boolean registerApp();

	public boolean sendRequest(Activity activity, BaseRequest request);

	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
