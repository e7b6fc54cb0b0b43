package com.dralato.bean.city;

import java.io.Serializable;

/**
 * 定位结果，缓存在 SharedPreferences 的 "locationbean" 中
 */
public class LocationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityName; // 城市名字
	private String code; // 城市编码
	private String latitude; // 纬度
	private String longtitude; // 经度
	private String localAddr; // 详细地址
	private String time; // 定位时间

	public LocationBean(String cityName, String code, String latitude,
			String longtitude, String localAddr, String time) {
		this.cityName = cityName;
		this.code = code;
		this.latitude = latitude;
		this.longtitude = longtitude;
		this.localAddr = localAddr;
		this.time = time;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public String getLocalAddr() {
		return localAddr;
	}

	public void setLocalAddr(String localAddr) {
		this.localAddr = localAddr;
	}

}
