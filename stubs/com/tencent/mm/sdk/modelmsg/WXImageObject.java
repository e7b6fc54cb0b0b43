// Stand-in for the WeChat SDK's WXImageObject: the real SDK can't be had here.
package com.tencent.mm.sdk.modelmsg;

/**
 * A picture shared to WeChat, as encoded image bytes.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	public WXImageObject(byte[] imageData) {
		this.imageData = imageData;
	}
}
