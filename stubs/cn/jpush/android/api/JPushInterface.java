// Stand-in for the JPush SDK's JPushInterface: the real SDK and its push service can't be had here.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;
import java.util.UUID;

/**
 * Push. No push service is here (a message would reach the app as the ACTION_MESSAGE_RECEIVED
 * broadcast): the lifecycle calls do nothing, setting an alias succeeds at
 * once (code 0), and the device's registration id is made once per run.
 */
public class JPushInterface {
	/** The broadcast that hands a custom push message to the app, and its extra with the message. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	private static final String REGISTRATION_ID = UUID.randomUUID().toString().replace("-", "");

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	public static String getRegistrationID(Context context) {
		return REGISTRATION_ID;
	}
}
