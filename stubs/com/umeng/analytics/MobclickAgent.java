// Stand-in for the Umeng analytics SDK's MobclickAgent: the real SDK can't be had here.
package com.umeng.analytics;

import android.content.Context;

/**
 * Analytics. Nothing is sent or recorded.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
