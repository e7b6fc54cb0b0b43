/*
 * Public-field holder for Renren share content: title, text, link and one image URL, all set once
 * by the constructor.
 */
package com.dralato.bean.share;

/**
 * 
 * Title: 分享人人对象
 * 
 */
public class ShareRenrenBean {

	public String title;
	public String text;
	public String webUrl;
	public String imageUrl;

	public ShareRenrenBean(String title, String text, String webUrl,
			String imageUrl) {
		this.title = title;
		this.text = text;
		this.webUrl = webUrl;
		this.imageUrl = imageUrl;
	}
}
