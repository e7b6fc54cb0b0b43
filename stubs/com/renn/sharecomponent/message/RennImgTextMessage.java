// Stand-in for the Renren share component's RennImgTextMessage: the real SDK can't be had here.
package com.renn.sharecomponent.message;

import android.graphics.Bitmap;

/**
 * A Renren share of a link with a title, a description and a thumbnail.
 */
public class RennImgTextMessage {
	private String mTitle;
	private String mDescription;
	private String mUrl;
	private Bitmap mThumbData;

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public void setThumbData(Bitmap thumbData) {
		this.mThumbData = thumbData;
	}
}
