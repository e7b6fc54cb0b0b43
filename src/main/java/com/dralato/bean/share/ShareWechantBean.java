/*
 * Public-field share content holder: title, text, link and one image URL, all assigned by the
 * constructor.
 */
package com.dralato.bean.share;

/**
 * 
 * Title: 分享微信分享对象
 * 
 */
public class ShareWechantBean {

	public String title;
	public String text;
	public String webUrl;
	public String imageUrl;

	public ShareWechantBean(String title, String text, String webUrl,
			String imageUrl) {
		this.title = title;
		this.text = text;
		this.webUrl = webUrl;
		this.imageUrl = imageUrl;
	}
}
