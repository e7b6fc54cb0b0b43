// Stand-in for the WeChat SDK's WXWebpageObject: the real SDK can't be had here.
package com.tencent.mm.sdk.modelmsg;

/**
 * A web page shared to WeChat.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
