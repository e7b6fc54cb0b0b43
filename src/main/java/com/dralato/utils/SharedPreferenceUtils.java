package com.dralato.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences读写工具
 */
public class SharedPreferenceUtils {

	private static final String NAME = "dralato";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 取字符串，没有时返回空串 */
	public static String getValueByKey(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static void putValueAndKey(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static void putValueAndKey(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static void putSharePre(Context context, String key, boolean value) {
		putValueAndKey(context, key, value);
	}

	public static boolean getBooleanValueByKey(Context context, String key) {
		return getSp(context).getBoolean(key, false);
	}

	public static void removeKey(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}

	/** 序列化保存对象 */
	public static void saveObjectByKey(Context context, String key, Object object) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			oos.close();
			putValueAndKey(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读取保存的对象，没有时返回null */
	public static Object getObject(Context context, String key) {
		String s = getValueByKey(context, key);
		if (s.length() == 0) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(s, Base64.DEFAULT)));
			Object o = ois.readObject();
			ois.close();
			return o;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
