package com.dralato.context;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 全局配置：服务器地址从assets/settings.properties读取
 */
public class AppContext {

	/** 推送设备类型 */
	public static final String PUSH_TYPE = "ANDROID";
	/** 应用文件根目录 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "dralato";
	/** 截图保存目录 */
	public static final String SCREENSHOTPATH = ROOT_PATH + File.separator + "screenshot";

	private static final String SETTINGS = "settings.properties";
	private static AppContext mInstance;
	private final Properties mSettings = new Properties();

	private AppContext() {
		try {
			InputStream in = YYApplication.getContext().getAssets().open(SETTINGS);
			mSettings.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			YYLog.e("AppContext", "load " + SETTINGS + " failed: " + e.getMessage());
		}
	}

	public static synchronized AppContext getInstance() {
		if (mInstance == null) {
			mInstance = new AppContext();
		}
		return mInstance;
	}

	/**
	 * @param key 服务器地址名称，如SSO、UPLOAD
	 */
	public String getHttpServerAddr(String key) {
		return mSettings.getProperty(key);
	}

	/** 我的页面外链网页地址 */
	public String getYILIURL() {
		return mSettings.getProperty("YILI");
	}

	/** 安装包下载地址 */
	public String getApkAddress() {
		return mSettings.getProperty("APK");
	}
}
