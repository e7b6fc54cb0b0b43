package com.dralato.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.dralato.context.YYLog;

import java.io.File;
import java.io.IOException;

/**
 * 拍照、裁剪与照片方向
 */
public class BaseSelectPictureUtil {
	private static final String TAG = "BaseSelectPictureUtil";

	/** 拍照返回的请求码，界面的onActivityResult按它进入裁剪 */
	private static final int REQUEST_CAMERA = 100;
	/** 裁剪输出的边长(px) */
	private static final int CROP_SIZE = 600;

	/** 打开相机，照片写入file，结果以REQUEST_CAMERA返回 */
	public static void showCameraAction(Activity activity, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			BaseToast.showCenterToast("没有可用的相机", 0);
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 系统裁剪：正方形，结果写回uri
	 * @return 没有能裁剪的应用时为null
	 */
	public static Intent getCropImageIntent(Context context, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			BaseToast.showCenterToast("没有可用的裁剪工具", 0);
			return null;
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	/** 照片EXIF中记录的旋转角度：0、90、180、270 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			YYLog.e(TAG, "readPictureDegree " + path + ": " + e.getMessage());
			return 0;
		}
	}
}
