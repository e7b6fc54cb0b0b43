// Stand-in for Baidu map's Marker: the real map SDK can't be had here; a marker that MapView shows
// as a clickable image at its position.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	/** The image that BaiduMap.addOverlay shows for this marker. */
	View view;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	/** Takes the marker off the map. */
	public void remove() {
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
