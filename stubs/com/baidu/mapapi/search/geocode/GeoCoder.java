// Stand-in for Baidu search's GeoCoder: no geocoding service can be reached here. It knows the one
// place the app's settings name (LOCATION_CITY / LOCATION_ADDR at LOCATION_LAT / LOCATION_LNG), which
// it reads through the stand-in LocationClient, and answers its listener on the main thread: an
// address or city equal to that city or address gets its position, any other no position.
package com.baidu.mapapi.search.geocode;

import android.app.ActivityThread;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/** Releases the geocoder: a search still running answers no one. */
	public void destroy() {
		mListener = null;
	}

	public void geocode(final GeoCodeOption option) {
		// newInstance() is given no context, so the settings are read through the application's.
		final LocationClient client = new LocationClient(ActivityThread.currentApplication());
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation place) {
				client.stop();
				LatLng found = null;
				if (!TextUtils.isEmpty(place.getCity())
						&& (names(place, option.mAddress) || names(place, option.mCity))) {
					found = new LatLng(place.getLatitude(), place.getLongitude());
				}
				if (mListener != null) {
					mListener.onGetGeoCodeResult(new GeoCodeResult(found));
				}
			}
		});
		client.start();
	}

	private static boolean names(BDLocation place, String name) {
		return !TextUtils.isEmpty(name)
				&& (name.equals(place.getCity()) || name.equals(place.getAddrStr()));
	}
}
