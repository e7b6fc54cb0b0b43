/*
 * Static wrapper around the Universal Image Loader singleton. init configures it once with a disk
 * cache under the app's storage and an LRU memory cache. The option builders produce
 * DisplayImageOptions with placeholder drawables and optional rounded corners. The displayImage
 * overloads pass each path through getDisplayHeader before handing it to the loader with one
 * shared fade-in listener. Every other method uses the configured singleton, so init must run
 * first. The cache helpers remove entries by key, or read them back with the memory cache checked
 * before the disk cache.
 */
package com.dralato.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dralato.R;
import com.dralato.adapter.AnimateFirstDisplayListener;
import com.dralato.context.YYLog;

import java.io.File;
import java.io.FileInputStream;

public class YYImageLoader {

	private static final ImageLoader mImageLoader = ImageLoader.getInstance();// 实例化ImageLoader
	public static final String TAG = YYImageLoader.class.getSimpleName();// 调试标签

	/**
	 * Subdirectory handed to StorageUtils.getOwnCacheDirectory in init.
	 */
	private static final String IMAGELOADER_PATH = "dralato/imageloader"; // 缓存路径
	/**
	 * Disk cache limit in bytes (5 MB) given to the configuration builder.
	 */
	private static final int MAX_CACHE_SIZE = 5 * 1024 * 1024; // 最大缓存空间
	/**
	 * Byte capacity of the memory cache; because it shares the class's name, the argument inside
	 * new LruMemoryCache(...) in init resolves to this constant.
	 */
	private static final int LruMemoryCache = 3 * 1024 * 1024; // LRU缓存气
	/**
	 * Overwritten by each rounded-corner builder; callers use the returned object, not this field.
	 */
	private static DisplayImageOptions options;
	private static AnimateFirstDisplayListener animateFirstListener;
	private static final String FILE = "file:///";
	private static final String HTTP = "http://";

	// 初始化
	public static void init(Context mContext) {
		// 缓存路径
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext, IMAGELOADER_PATH);

		// 初始化图片加载器
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).diskCache(new UnlimitedDiscCache(cacheDir))
				.threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 1).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(LruMemoryCache)).defaultDisplayImageOptions(getImageOptions()).diskCacheSize(MAX_CACHE_SIZE).build();
		// Five loader threads run one step below normal priority.
		// denyCacheImageMultipleSizesInMemory keeps one decoded size per URI in memory, and the
		// default options come from the no-argument getImageOptions.
		mImageLoader.init(config);
	}

	/**
	 * Corners rounded to radius degree, male placeholder for loading, empty URI and failure,
	 * cached in memory and on disk.
	 */
	public static DisplayImageOptions getImageOptions(int degree) {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_male_default)
				.showImageForEmptyUri(R.drawable.icon_male_default).showImageOnFail(R.drawable.icon_male_default).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(degree)).build();

		return options;
	}

	/**
	 * Same settings as getImageOptions(): with no displayer, images are shown unrounded.
	 */
	public static DisplayImageOptions getImageOptionsWidth() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_male_default)
				.showImageForEmptyUri(R.drawable.icon_male_default).showImageOnFail(R.drawable.icon_male_default).cacheInMemory(true)
				.cacheOnDisk(true).build();
		return options;
	}

	public static DisplayImageOptions getImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_male_default)
				.showImageForEmptyUri(R.drawable.icon_male_default).showImageOnFail(R.drawable.icon_male_default).cacheInMemory(true)
				.cacheOnDisk(true).build();

		return options;
	}

	/**
	 * Uses a caller-chosen placeholder and skips the memory cache. It decodes as RGB_565 with
	 * power-of-two sampling (IN_SAMPLE_INT), which uses 2 bytes per pixel instead of 4 and keeps
	 * bitmaps smaller.
	 */
	public static DisplayImageOptions getImageOptions(int degree, int src) {
		options = new DisplayImageOptions.Builder().showImageOnLoading(src).showImageForEmptyUri(src).showImageOnFail(src)
				.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(degree)).build();

		return options;
	}

	/**
	 * The path is normalized first, then shown with new options built for this call and the shared
	 * listener.
	 */
	public static void displayImage(String uri, int degree, ImageView imageView, int src) {
		uri = getDisplayHeader(uri);
		mImageLoader.displayImage(uri, imageView, getImageOptions(degree, src), getAnimateFadeInListener());
	}

	/**
	 * No placeholders, so the view keeps its previous content while loading.
	 */
	public static DisplayImageOptions getImageViewPagerOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		return options;
	}

	/**
	 * Like getImageOptions() but with defaultphotoicon as the placeholder.
	 */
	public static DisplayImageOptions getUserLogoOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defaultphotoicon)
				.showImageForEmptyUri(R.drawable.defaultphotoicon).showImageOnFail(R.drawable.defaultphotoicon).cacheInMemory(true)
				.cacheOnDisk(true).build();

		return options;
	}

	public static ImageLoadingListener getAnimateFirstListener() {
		// Created lazily and shared with getAnimateFadeInListener, so both return the same
		// instance.
		if (animateFirstListener == null) {
			animateFirstListener = new AnimateFirstDisplayListener();
		}
		return animateFirstListener;
	}

	/**
	 * Discription:移除图片缓存
	 * 
	 * @param key
	 */
	public static void removeImageCache(String key) {
		// Null or empty keys are ignored; the key is used as given, unlike remove(), which
		// normalizes it first.
		if (!TextUtils.isEmpty(key)) {
			MemoryCacheUtils.removeFromCache(key, ImageLoader.getInstance().getMemoryCache());
			DiskCacheUtils.removeFromCache(key, ImageLoader.getInstance().getDiskCache());
		}
	}

	/**
	 * Discription:通过给的key值得到对应bitmap
	 * 
	 * @param key
	 * @return
	 */
	public static Bitmap getBitmapsByKey(String key) throws Exception {
		Bitmap bitmap = null;
		YYLog.i(TAG, "getBitmapsByKey----->>>" + key);
		// The memory cache is checked first, taking the first bitmap cached for that URI at any
		// size. It is re-encoded and rebuilt by BitmapUtil.makeBitmap with the same 5 * 1024
		// argument that the disk path uses.
		if (MemoryCacheUtils.findCachedBitmapsForImageUri(key, ImageLoader.getInstance().getMemoryCache()) != null
				&& MemoryCacheUtils.findCachedBitmapsForImageUri(key, ImageLoader.getInstance().getMemoryCache()).size() > 0) {
			bitmap = MemoryCacheUtils.findCachedBitmapsForImageUri(key, ImageLoader.getInstance().getMemoryCache()).get(0);
			if (bitmap != null) {
				byte[] data = BitmapUtil.Bitmap2Bytes(bitmap);
				bitmap = BitmapUtil.makeBitmap(data, 5 * 1024);
				return bitmap;
			}
		}
		// Falls back to the cached disk file, read whole into bytes; returns null when neither
		// cache has the key, and stream errors propagate as the declared Exception.
		if (bitmap == null) {
			if (DiskCacheUtils.findInCache(key, ImageLoader.getInstance().getDiskCache()) != null) {
				File file = DiskCacheUtils.findInCache(key, ImageLoader.getInstance().getDiskCache());
				if (file != null) {
					FileInputStream fInputStream = new FileInputStream(file);
					byte[] data = ImageUtils.getBytes(fInputStream);
					bitmap = BitmapUtil.makeBitmap(data, 5 * 1024);
					return bitmap;
				}
			}
		}
		return null;
	}

	/**
	 * 带淡入进度的显示图片监听
	 */
	public static ImageLoadingListener getAnimateFadeInListener() {
		if (animateFirstListener == null) {
			animateFirstListener = new AnimateFirstDisplayListener();
		}
		return animateFirstListener;
	}

	/** 删除磁盘缓存和内存缓存 */
	public static void remove(String uri) {
		// Normalized so the key matches the one displayImage used when caching.
		uri = getDisplayHeader(uri);
		DiskCacheUtils.removeFromCache(uri, mImageLoader.getDiskCache());
		MemoryCacheUtils.removeFromCache(uri, mImageLoader.getMemoryCache());
	}

	/**
	 * 带淡入进度的显示图片
	 * 
	 * @param uri
	 * @param imageView
	 */
	public static void displayImage(String uri, ImageView imageView) {

		// A null or empty uri passes through unchanged, and the loader then shows the empty-URI
		// placeholder from the default options set in init.
		uri = getDisplayHeader(uri);
		YYLog.i(TAG, uri == null ? "---null----" : uri);
		mImageLoader.displayImage(uri, imageView, getAnimateFadeInListener());
	}

	/**
	 * 带圆角显示图片
	 * 
	 * @param uri
	 * @param degree
	 * @param imageView
	 */
	public static void displayImage(String uri, int degree, ImageView imageView) {
		uri = getDisplayHeader(uri);
		YYLog.i(TAG, uri == null ? "---null----" : uri);
		mImageLoader.displayImage(uri, imageView, getImageOptions(degree), getAnimateFadeInListener());
	}

	/**
	 * 带图片配置的显示图片
	 * 
	 * @param uri
	 * @param imageView
	 * @param options
	 */
	public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		uri = getDisplayHeader(uri);
		YYLog.i(TAG, uri == null ? "---null----" : uri);
		mImageLoader.displayImage(uri, imageView, options, getAnimateFadeInListener());
	}

	/**
	 * 获取正确的图片加载路径
	 * 
	 */
	private static String getDisplayHeader(String uri) {
		if (!TextUtils.isEmpty(uri)) {
			if (uri.startsWith(HTTP) || uri.startsWith(FILE) || ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.UNKNOWN) {
				return uri;
			} else {
				return FILE + uri;
			}
		} else {
			return uri;
		}
	}
}
