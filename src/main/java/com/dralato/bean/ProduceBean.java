package com.dralato.bean;

import java.io.Serializable;

/**
 * 卖家商品
 */
public class ProduceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productName; // 商品名称
	private double originalPrice; // 原价
	private double presentPrice; // 现价
	private String productImageName; // 商品图片

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public double getPresentPrice() {
		return presentPrice;
	}

	public void setPresentPrice(double presentPrice) {
		this.presentPrice = presentPrice;
	}

	public String getProductImageName() {
		return productImageName;
	}

	public void setProductImageName(String productImageName) {
		this.productImageName = productImageName;
	}

}
