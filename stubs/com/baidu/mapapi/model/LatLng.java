// Stand-in for Baidu map's LatLng: the real map SDK can't be had here; a plain latitude/longitude pair.
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
