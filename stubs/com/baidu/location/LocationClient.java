// Stand-in for Baidu location's LocationClient: the device's position can't be had here. It reports
// the position that the app's settings file (assets/settings.properties: LOCATION_LAT, LOCATION_LNG,
// LOCATION_CITY, LOCATION_ADDR) names, to its listeners on the main thread, once per start() or
// requestLocation() while started. Without those settings the fix fails: a location with no city.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class LocationClient {
	private static final String SETTINGS = "settings.properties";

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;
	private boolean mPending;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			mPending = false;
			if (!mStarted) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		mStarted = true;
		requestLocation();
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** One report is pending at a time, so start() followed by requestLocation() reports once. */
	public void requestLocation() {
		if (mStarted && !mPending) {
			mPending = true;
			mHandler.post(mReport);
		}
	}

	public void stop() {
		mStarted = false;
	}

	private BDLocation locate() {
		Properties settings = new Properties();
		try {
			InputStream in = mContext.getAssets().open(SETTINGS);
			try {
				settings.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("LocationClient", "load " + SETTINGS + " failed: " + e.getMessage());
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		String lat = settings.getProperty("LOCATION_LAT");
		String lng = settings.getProperty("LOCATION_LNG");
		if (lat == null || lng == null) {
			return new BDLocation(0, 0, null, null, time);
		}
		return new BDLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()),
				settings.getProperty("LOCATION_CITY"), settings.getProperty("LOCATION_ADDR"), time);
	}
}
