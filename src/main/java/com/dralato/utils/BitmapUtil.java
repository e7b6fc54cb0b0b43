package com.dralato.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

/**
 * 位图的压缩、缩放、旋转
 */
public class BitmapUtil {

	/** 分享缩略图的最长边(px)，微信缩略图要小于32K */
	private static final int THUMB_SIZE = 100;
	/** 上传图片压缩后的上限 */
	private static final int MAX_UPLOAD_BYTES = 300 * 1024;

	/** PNG无损转字节 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/** 等比缩到最长边THUMB_SIZE的缩略图 */
	public static Bitmap createBitmapThumbnail(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale = (float) THUMB_SIZE / Math.max(width, height);
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}

	/**
	 * 解码，像素总数超过maxNumOfPixels时按2的幂缩小
	 * @return 解码失败时为null
	 */
	public static Bitmap makeBitmap(byte[] data, int maxNumOfPixels) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxNumOfPixels) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** 旋转angle度 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 上传前压缩：宽于maxWidth时等比缩小，再逐步降低JPEG质量直到不超过MAX_UPLOAD_BYTES
	 */
	public static byte[] loopBitmap2Byte(Bitmap bitmap, int maxWidth) {
		Bitmap src = bitmap;
		if (bitmap.getWidth() > maxWidth) {
			int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
			src = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > MAX_UPLOAD_BYTES && quality > 10) {
			quality -= 10;
			baos.reset();
			src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		if (src != bitmap) {
			src.recycle();
		}
		return baos.toByteArray();
	}
}
