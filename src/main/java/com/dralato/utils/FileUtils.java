package com.dralato.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dralato.context.AppContext;
import com.dralato.context.YYLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具：临时照片、复制写入、目录大小
 */
public class FileUtils {
	private static final String TAG = "FileUtils";

	/** 拍照临时文件目录，clearTempFile清空它 */
	private static final String TEMP_PATH = AppContext.ROOT_PATH + File.separator + "temp";

	/** getDirSize的累计值，调用前先置0 */
	public static long dirSize = 0;

	/**
	 * 累加dir下所有文件的大小到dirSize
	 * @return 累加后的dirSize
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return dirSize;
		}
		if (dir.isFile()) {
			dirSize += dir.length();
			return dirSize;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				getDirSize(f);
			}
		}
		return dirSize;
	}

	/** 字节数转成 B、KB、MB、GB */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** 拍照用的临时文件(只给出路径，相机写入内容) */
	public static File createTmpFile(Context context) {
		File dir = new File(TEMP_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/** 删除所有拍照临时文件 */
	public static void clearTempFile() {
		File[] files = new File(TEMP_PATH).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** 在SD卡的dirName目录下新建fileName，已有的先删除 */
	public static File createFile(String dirName, String fileName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		return file;
	}

	/** 复制文件，目标目录不存在时创建 */
	public static boolean copyFile(String fromPath, String toPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File to = new File(toPath);
			if (to.getParentFile() != null && !to.getParentFile().exists()) {
				to.getParentFile().mkdirs();
			}
			in = new FileInputStream(fromPath);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			YYLog.e(TAG, "copyFile " + fromPath + " -> " + toPath + " failed: " + e.getMessage());
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** 写到SD卡下的path目录(如"/dralato/qrcode/")中的fileName */
	public static File writeFile(byte[] data, String path, String fileName) {
		return writeFile(data, new File(Environment.getExternalStorageDirectory() + path, fileName));
	}

	/**
	 * 写入文件，目录不存在时创建
	 * @return 写好的文件，失败时为null
	 */
	public static File writeFile(byte[] data, File file) {
		OutputStream out = null;
		try {
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			out.write(data);
			return file;
		} catch (IOException e) {
			YYLog.e(TAG, "writeFile " + file + " failed: " + e.getMessage());
			return null;
		} finally {
			close(out);
		}
	}

	/** 上传前检查：文件存在且是能解码的图片，否则提示 */
	public static boolean checkUploadPicture(File file) {
		if (file != null && file.exists() && file.length() > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			if (options.outWidth > 0 && options.outHeight > 0) {
				return true;
			}
		}
		BaseToast.showCenterToast("图片无效，请重新选择", 0);
		return false;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
