// Stand-in for the Sina Weibo SDK's Utility: the real SDK can't be had here.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	/** A fresh unique id for a shared object. */
	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
