package com.dralato.bean;

import java.io.Serializable;

/**
 * 卖家/邀约图片
 */
public class SellerImageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageId; // 图片Id
	private String imageName; // 图片名字

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

}
