package com.dralato.bean.user;

import java.io.Serializable;

/**
 * 相册图片
 */
public class PhotoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 图片ID
	private String image; // 图片

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
