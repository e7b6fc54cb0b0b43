/*
 * Holder for QQ Zone share content; the single constructor sets every field and swaps the default
 * empty imageUrls for the caller's own list.
 */
package com.dralato.bean.share;

import java.util.ArrayList;

public class ShareQQZoneBean {

	public String title;
	public String text;
	public String webUrl;
	public ArrayList<String> imageUrls = new ArrayList<String>();
	public int shareType;

	public ShareQQZoneBean(String title, String text, String webUrl,
			ArrayList<String> imageUrls, int shareType) {
		this.title = title;
		this.text = text;
		this.webUrl = webUrl;
		this.imageUrls = imageUrls;
		this.shareType = shareType;
	}
}
