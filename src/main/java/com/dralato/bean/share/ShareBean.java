/*
 * Share content holder: every constructor assigns title, text and webUrl, and each adds one image
 * form, either a Bitmap, raw bytes, or a list of image URLs.
 */
package com.dralato.bean.share;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ShareBean {

	public Bitmap image;
	public String title;
	public String text;
	public String webUrl;
	public byte[] byteBitmap;
	public String imageUrl;
	/**
	 * Starts empty; the list constructor replaces it with the caller's list itself, not a copy.
	 */
	public ArrayList<String> imageUrls = new ArrayList<String>();

	public ShareBean(String title, String text, String webUrl, Bitmap bitmap) {
		this.title = title;
		this.text = text;
		this.webUrl = webUrl;
		this.image = bitmap;
	}

	public ShareBean(String title, String text, String webUrl,
			byte[] byteBitmap) {
		this.title = title;
		this.text = text;
		this.webUrl = webUrl;
		this.byteBitmap = byteBitmap;
	}

	public ShareBean(String title, String text, String webUrl,
			ArrayList<String> imageUrls) {
		this.title = title;
		this.text = text;
		this.webUrl = webUrl;
		this.imageUrls = imageUrls;
	}

}
