// Stand-in for Baidu map's BitmapDescriptor: the real map SDK can't be had here; names a marker's
// drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
