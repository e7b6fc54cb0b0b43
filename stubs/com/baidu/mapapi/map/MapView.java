// Stand-in for Baidu map's MapView: the real renderer can't be had here; a plain view that keeps
// its markers and info window as child views, placed around the map's center, and that pans when
// dragged.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap mMap = new BaiduMap(this);
	private final int mTouchSlop;
	private float mLastX, mLastY;
	private boolean mDragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** Releases the map when its screen is destroyed: its markers and info window go. */
	public void onDestroy() {
		mMap.clear();
	}

	/** Adds a view whose bottom center stands yOffset pixels below the point at. */
	void place(View view, LatLng at, int yOffset) {
		addView(view, new Pin(at, yOffset));
	}

	/** Degrees per pixel at the map's zoom: 2^zoom tiles of 256dp go round the world. */
	private double degreesPerPixel() {
		return 360d / (256 * Math.pow(2, mMap.mMapStatus.zoom) * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		LatLng center = mMap.mMapStatus.target;
		double dpp = degreesPerPixel();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Pin pin = (Pin) child.getLayoutParams();
			int x = getWidth() / 2 + (int) ((pin.at.longitude - center.longitude) / dpp);
			int y = getHeight() / 2 - (int) ((pin.at.latitude - center.latitude) / dpp) + pin.yOffset;
			int l = x - child.getMeasuredWidth() / 2;
			child.layout(l, y - child.getMeasuredHeight(), l + child.getMeasuredWidth(), y);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mLastX;
			float dy = ev.getY() - mLastY;
			if (!mDragging) {
				if (Math.hypot(dx, dy) < mTouchSlop) {
					break;
				}
				mDragging = true;
				mMap.onDragStart();
			}
			// The content follows the finger, so the center moves the other way.
			double dpp = degreesPerPixel();
			LatLng center = mMap.mMapStatus.target;
			mMap.onDrag(new LatLng(center.latitude + dy * dpp, center.longitude - dx * dpp));
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				mMap.onDragEnd();
			}
			break;
		}
		return true;
	}

	private static class Pin extends FrameLayout.LayoutParams {
		final LatLng at;
		final int yOffset;

		Pin(LatLng at, int yOffset) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.at = at;
			this.yOffset = yOffset;
		}
	}
}
