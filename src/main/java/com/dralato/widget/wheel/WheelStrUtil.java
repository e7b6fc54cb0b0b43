package com.dralato.widget.wheel;

/**
 * 滚轮用的字符串工具
 */
public class WheelStrUtil {

	/**
	 * 字符串的显示长度：中文等全角字符算 2，其余算 1
	 * @param str 字符串
	 * @return 长度，null 为 0
	 */
	public static int strLength(String str) {
		if (str == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			length += str.charAt(i) > 0xFF ? 2 : 1;
		}
		return length;
	}
}
