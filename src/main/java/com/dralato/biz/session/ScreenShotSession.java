/*
 * Captures a screenshot of an Activity on a background thread and saves it as a PNG under
 * AppContext.SCREENSHOTPATH. The saved file's path then goes to the callback supplied at
 * construction.
 */
package com.dralato.biz.session;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dralato.context.AppContext;
import com.dralato.utils.ScreenShotUtils;

import java.io.File;

public class ScreenShotSession {

	public interface BizGetSharedBitmapCallBack {
		public void callGetSharedBitmapCallBack(String path);
	}

	private Activity mActivity;
	private BizGetSharedBitmapCallBack mBizGetSharedBitmapCallBack;

	public ScreenShotSession(Activity ac,
			BizGetSharedBitmapCallBack bizGetSharedBitmapCallBack) {
		this.mActivity = ac;
		this.mBizGetSharedBitmapCallBack = bizGetSharedBitmapCallBack;
	}

	/**
	 * The callback runs on the worker thread, so callers must switch to the UI thread before
	 * touching views.
	 */
	public void getSharedBitmap() {
		new Thread() {
			public void run() {
				// The current time in milliseconds gives each capture its own name, such as
				// <millis>.png.
				String fileName = System.currentTimeMillis() + ".png";
				Bitmap b = ScreenShotUtils.getSharedBitmap(mActivity);
				ScreenShotUtils.savePic(b, AppContext.SCREENSHOTPATH, fileName);
				mBizGetSharedBitmapCallBack
						.callGetSharedBitmapCallBack(AppContext.SCREENSHOTPATH
								+ File.separator + fileName);
			};
		}.start();

	}

}
