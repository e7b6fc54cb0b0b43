package com.dralato.zbar.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.List;

/**
 * 打开摄像头并设置预览尺寸。预览尺寸按横屏给出（宽大于高）
 */
public class CameraManager {

	private Context mContext;
	private Camera mCamera;
	/** 预览分辨率：x为宽，y为高 */
	private Point mCameraResolution;

	public CameraManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 打开后置摄像头，选择与屏幕比例最接近的预览尺寸
	 * 
	 * @throws IOException 摄像头无法打开时
	 */
	public synchronized void openDriver() throws IOException {
		if (mCamera != null) {
			return;
		}
		Camera camera = Camera.open();
		if (camera == null) {
			throw new IOException("camera open failed");
		}
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = findBestPreviewSize(parameters);
		parameters.setPreviewSize(size.width, size.height);
		camera.setParameters(parameters);
		mCameraResolution = new Point(size.width, size.height);
		mCamera = camera;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public Point getCameraResolution() {
		return mCameraResolution;
	}

	/**
	 * 屏幕按横屏算宽高比，取比例最接近的尺寸，比例相同取面积大的
	 */
	private Camera.Size findBestPreviewSize(Camera.Parameters parameters) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		float screenRatio = (float) Math.max(dm.widthPixels, dm.heightPixels)
				/ Math.min(dm.widthPixels, dm.heightPixels);
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size best = parameters.getPreviewSize();
		if (sizes == null) {
			return best;
		}
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size s : sizes) {
			float diff = Math.abs((float) s.width / s.height - screenRatio);
			if (diff < bestDiff || (diff == bestDiff && s.width * s.height > best.width * best.height)) {
				best = s;
				bestDiff = diff;
			}
		}
		return best;
	}
}
