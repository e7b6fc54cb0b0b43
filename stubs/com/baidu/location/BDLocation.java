// Stand-in for Baidu location's BDLocation: the real location SDK can't be had here; one position
// that LocationClient reports. A failed fix has no city.
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;
	private final String mAddrStr;
	private final String mTime;

	BDLocation(double latitude, double longitude, String city, String addrStr, String time) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
		mAddrStr = addrStr;
		mTime = time;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getCity() {
		return mCity;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public String getTime() {
		return mTime;
	}
}
