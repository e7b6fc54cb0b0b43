// Stand-in for Baidu search's GeoCodeResult: the real search SDK can't be had here; the position
// found for an address, null when the address is not known.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {
	private final LatLng mLocation;

	GeoCodeResult(LatLng location) {
		mLocation = location;
	}

	public LatLng getLocation() {
		return mLocation;
	}
}
