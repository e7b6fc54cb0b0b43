// Stand-in for the Sina Weibo SDK's WebpageObject: the real SDK can't be had here.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * A web page to share on Weibo.
 */
public class WebpageObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;
	public Bitmap thumbImage;

	public void setThumbImage(Bitmap bitmap) {
		this.thumbImage = bitmap;
	}
}
