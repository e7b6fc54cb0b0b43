// Stand-in for the WeChat SDK's WXMediaMessage: the real SDK can't be had here.
package com.tencent.mm.sdk.modelmsg;

/**
 * What a WeChat share carries: a title, a description, a thumbnail and one media object.
 */
public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject {
	}
}
