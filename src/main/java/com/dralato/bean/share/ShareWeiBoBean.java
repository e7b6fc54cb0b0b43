/*
 * Public-field holder for share content with title, text, link and one image URL, all set by the
 * constructor.
 */
package com.dralato.bean.share;

public class ShareWeiBoBean {

	public String title;
	public String text;
	public String webUrl;
	public String imageUrl;

	public ShareWeiBoBean(String title, String text, String webUrl,
			String imageUrl) {
		this.title = title;
		this.text = text;
		this.webUrl = webUrl;
		this.imageUrl = imageUrl;
	}
}
