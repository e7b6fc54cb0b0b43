package com.dralato.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dralato.context.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片地址与图片文件读写
 */
public class ImageUtils {

	/** settings.properties中图片服务器地址的键，上传后得到的文件名拼在其后 */
	private static final String IMAGE_SERVER = "IMAGE";
	/** 读本地图片时最长边的上限(px) */
	private static final int MAX_SIDE = 1280;

	/**
	 * 相册、头像等用户图片的地址
	 * @param name 服务器返回的文件名(已是http地址时原样返回)
	 * @param size 要的尺寸，-1为原图；服务器只存原图，地址不随它变
	 */
	public static String getAlbumPhotoUrl(Activity activity, String name, int size) {
		return getImageUrl(name);
	}

	/** 商家logo、环境、商品图片的地址，参数同getAlbumPhotoUrl */
	public static String getSellerPhotoUrl(Activity activity, String name, int size) {
		return getImageUrl(name);
	}

	/** 身份证照片的地址，参数同getAlbumPhotoUrl */
	public static String getIDCardPhotoUrl(Activity activity, String name, int size) {
		return getImageUrl(name);
	}

	private static String getImageUrl(String name) {
		if (TextUtils.isEmpty(name) || name.startsWith("http://") || name.startsWith("https://")) {
			return name;
		}
		return AppContext.getInstance().getHttpServerAddr(IMAGE_SERVER) + name;
	}

	/** 读完并关闭输入流 */
	public static byte[] getBytes(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			is.close();
		}
	}

	/**
	 * 解码本地图片，最长边超过MAX_SIDE时按2的幂缩小
	 * @return 不是图片时为null
	 */
	public static Bitmap getBitmapByPath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 把图片保存到filePath(覆盖)
	 * @param type 1为JPEG(照片)，其它为PNG
	 */
	public static void saveImageToSD(String filePath, Bitmap bitmap, int type) throws IOException {
		File file = new File(filePath);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			if (type == 1) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			} else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			fos.flush();
		} finally {
			fos.close();
		}
	}
}
