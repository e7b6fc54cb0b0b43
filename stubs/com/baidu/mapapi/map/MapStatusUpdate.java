// Stand-in for Baidu map's MapStatusUpdate: the real map SDK can't be had here; a change of center
// and/or zoom. What it leaves unset keeps the map's current value.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final LatLng mTarget;
	private final Float mZoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	MapStatus applyTo(MapStatus status) {
		return new MapStatus(mTarget != null ? mTarget : status.target,
				mZoom != null ? mZoom : status.zoom);
	}
}
