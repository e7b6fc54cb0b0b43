package com.dralato.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dralato.context.YYLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏并保存
 */
public class ScreenShotUtils {
	private static final String TAG = "ScreenShotUtils";

	/**
	 * 把当前界面(整个窗口的view)画成位图
	 * @return 界面还没有尺寸时为null
	 */
	public static Bitmap getSharedBitmap(Activity activity) {
		View view = activity.getWindow().getDecorView();
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 以PNG保存到dir/fileName，目录不存在时创建
	 * @return 是否保存成功
	 */
	public static boolean savePic(Bitmap bitmap, String dir, String fileName) {
		if (bitmap == null) {
			return false;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(folder, fileName));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			return true;
		} catch (IOException e) {
			YYLog.e(TAG, "savePic failed: " + e.getMessage());
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
