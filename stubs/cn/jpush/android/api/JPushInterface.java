// Stand-in for the JPush SDK's JPushInterface: the real SDK and its push service can't be had here.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Push. The push service can't be reached, so the lifecycle calls do nothing and setting an alias
 * fails at once with a non-zero code (not the timeout code the app retries on).
 */
public class JPushInterface {
	/** The code an alias call answers with: the push service can't be reached. */
	private static final int ERROR_NOT_REACHABLE = -1;

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(ERROR_NOT_REACHABLE, alias, tags);
		}
	}
}
