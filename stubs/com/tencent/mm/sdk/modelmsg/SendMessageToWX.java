// Stand-in for the WeChat SDK's SendMessageToWX: the real SDK can't be had here.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A share to WeChat, to a chat (WXSceneSession) or to Moments (WXSceneTimeline).
 */
public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
