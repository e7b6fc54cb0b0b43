// Stand-in for the Sina Weibo SDK's ImageObject: the real SDK can't be had here.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * A picture to share on Weibo.
 */
public class ImageObject {
	public Bitmap image;

	public void setImageObject(Bitmap bitmap) {
		this.image = bitmap;
	}
}
