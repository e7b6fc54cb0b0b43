package com.dralato.utils.cacheutils;

import com.dralato.context.AppContext;

import java.io.File;

/**
 * 缓存目录
 */
public class CacheFileUtil {

	/** 图片下载/拍照的目录(已创建)，以分隔符结尾 */
	public static String getFullImageDownPathDir() {
		File dir = new File(AppContext.ROOT_PATH + File.separator + "image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}
}
