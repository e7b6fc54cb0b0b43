// Stand-in for Baidu map's BaiduMap: the real renderer can't be had here. It keeps the map status,
// the markers added and the info window shown; its MapView shows them as child views.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mMapView;
	MapStatus mMapStatus = new MapStatus(new LatLng(0, 0), 12);
	private InfoWindow mInfoWindow;
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnMapStatusChangeListener mOnMapStatusChangeListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.applyTo(mMapStatus);
		mMapView.requestLayout();
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mOnMapStatusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	/** Shows the marker as an image at its position; a click on it goes to the marker click listener. */
	public Overlay addOverlay(OverlayOptions options) {
		final Marker marker = (Marker) options.create();
		ImageView view = new ImageView(mMapView.getContext());
		view.setImageResource(marker.icon.resId);
		marker.view = view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnMarkerClickListener != null) {
					mOnMarkerClickListener.onMarkerClick(marker);
				}
			}
		});
		mMapView.place(view, marker.position, 0);
		if (mInfoWindow != null) {
			mInfoWindow.view.bringToFront();
		}
		return marker;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		mInfoWindow = null;
		mMapView.removeAllViews();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindow = infoWindow;
		mMapView.place(infoWindow.view, infoWindow.position, infoWindow.yOffset);
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null) {
			mMapView.removeView(mInfoWindow.view);
			mInfoWindow = null;
		}
	}

	void onDragStart() {
		if (mOnMapStatusChangeListener != null) {
			mOnMapStatusChangeListener.onMapStatusChangeStart(mMapStatus);
		}
	}

	void onDrag(LatLng target) {
		mMapStatus = new MapStatus(target, mMapStatus.zoom);
		mMapView.requestLayout();
		if (mOnMapStatusChangeListener != null) {
			mOnMapStatusChangeListener.onMapStatusChange(mMapStatus);
		}
	}

	void onDragEnd() {
		if (mOnMapStatusChangeListener != null) {
			mOnMapStatusChangeListener.onMapStatusChangeFinish(mMapStatus);
		}
	}
}
