package com.dralato.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.dralato.context.YYApplication;

import java.io.File;

/**
 * 版本号、网络类型与安装包
 */
public class APKUtils {

	/** getNetWorkType：无网络 */
	private static final int NETWORK_NONE = -1;
	/** getNetWorkType：手机流量 */
	private static final int NETWORK_MOBILE = 0;
	/** getNetWorkType：WIFI等其它网络 */
	private static final int NETWORK_WIFI = 1;

	/** 本应用的versionCode，读不到时为0 */
	public static int getVersionCode() {
		Context context = YYApplication.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 当前网络：NETWORK_NONE、NETWORK_MOBILE或NETWORK_WIFI */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return NETWORK_MOBILE;
		}
		return NETWORK_WIFI;
	}

	/** 打开系统安装界面安装apk */
	public static void install(Activity activity, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
