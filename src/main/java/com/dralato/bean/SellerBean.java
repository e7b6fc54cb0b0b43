package com.dralato.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 卖家（会面地点）
 */
public class SellerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sellerId; // 卖家Id
	private String sellerName; // 卖家名字
	private String sellerAddress; // 地址
	private String city; // 城市
	private String district; // 区
	private String street; // 街道
	private String cellphone; // 手机
	private String landlineNumber; // 座机
	private String businessHours; // 营业时间
	private String freeService; // 免费服务
	private int minConsume; // 最低消费
	private int score; // 评分
	private int sellerScore; // 综合评分(百分制)
	private int commentCount; // 评论数
	private double latitude; // 纬度
	private double longitude; // 经度
	private double distance; // 距离(米)
	private List<SellerImageBean> logoImages; // 头图片
	private List<SellerImageBean> majorImages; // 主要图片
	private List<ProduceBean> produces; // 商品
	private List<DateMap> conferenceTimes; // 可选会面时间

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getSellerAddress() {
		return sellerAddress;
	}

	public void setSellerAddress(String sellerAddress) {
		this.sellerAddress = sellerAddress;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getLandlineNumber() {
		return landlineNumber;
	}

	public void setLandlineNumber(String landlineNumber) {
		this.landlineNumber = landlineNumber;
	}

	public String getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}

	public String getFreeService() {
		return freeService;
	}

	public void setFreeService(String freeService) {
		this.freeService = freeService;
	}

	public int getMinConsume() {
		return minConsume;
	}

	public void setMinConsume(int minConsume) {
		this.minConsume = minConsume;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getSellerScore() {
		return sellerScore;
	}

	public void setSellerScore(int sellerScore) {
		this.sellerScore = sellerScore;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public List<SellerImageBean> getLogoImages() {
		return logoImages;
	}

	public void setLogoImages(List<SellerImageBean> logoImages) {
		this.logoImages = logoImages;
	}

	public List<SellerImageBean> getMajorImages() {
		return majorImages;
	}

	public void setMajorImages(List<SellerImageBean> majorImages) {
		this.majorImages = majorImages;
	}

	public List<ProduceBean> getProduces() {
		return produces;
	}

	public void setProduces(List<ProduceBean> produces) {
		this.produces = produces;
	}

	public List<DateMap> getConferenceTimes() {
		return conferenceTimes;
	}

	public void setConferenceTimes(List<DateMap> conferenceTimes) {
		this.conferenceTimes = conferenceTimes;
	}

}
