package com.dralato.utils;

import android.content.Context;

import com.dralato.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串校验、时间比较与错误码解析
 */
public class StringUtils {

	/** 接口成功返回码 */
	public static final String SUCCESS = "SUCCESS";
	/** token失效返回码 */
	public static final String TOKEN_INVALID = "TOKEN_INVALID";

	private static final String[] TIME_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/** 手机号：1开头的11位数字 */
	public static boolean isPhoneNO(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	public static boolean isEmail(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 数字，可带小数 */
	public static boolean isNumber(String s) {
		return s != null && s.matches("\\d+(\\.\\d+)?");
	}

	/** 密码：6到16位字母或数字 */
	public static boolean isVerifyPwd(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}

	public static boolean verficationPwd(String pwd) {
		return isVerifyPwd(pwd);
	}

	/** 去掉末尾的分隔符 */
	public static String fuckLastSymbol(String s, String symbol) {
		if (s != null && s.endsWith(symbol)) {
			return s.substring(0, s.length() - symbol.length());
		}
		return s;
	}

	public static Pattern getEmojiPattern() {
		return Pattern.compile("[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{FE0F}]",
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
	}

	/** 保留两位小数 */
	public static String formatFloatNumber(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	private static Date parse(String time) {
		for (String f : TIME_FORMATS) {
			try {
				return new SimpleDateFormat(f).parse(time);
			} catch (ParseException e) {
				// 尝试下一种格式
			}
		}
		throw new IllegalArgumentException("bad time: " + time);
	}

	/** end与start相差的小时数，end早于start时为负 */
	public static double timeDifference(String start, String end) {
		return (parse(end).getTime() - parse(start).getTime()) / 3600000.0;
	}

	/** time是否晚于systemTime */
	public static boolean laterThanCurrentTime(String time, String systemTime) {
		return timeDifference(systemTime, time) > 0;
	}

	/** time是否晚于systemTime 12小时以上 */
	public static boolean laterThan12Hour(String time, String systemTime) {
		return timeDifference(systemTime, time) > 12;
	}

	/** 按format解析的time是否晚于当前时间 */
	public static boolean beforeThanCurrentTime(String time, String format) {
		try {
			return new SimpleDateFormat(format).parse(time).after(new Date());
		} catch (ParseException e) {
			return true;
		}
	}

	/** 错误码对应的提示文字（其余错误码见strings.xml中的error_错误码），未知错误码原样返回 */
	public static String parseErrorMsg(Context context, String code) {
		int res;
		if (TOKEN_INVALID.equals(code)) {
			res = R.string.token_error;
		} else if ("VERICODE_ERROR".equals(code)) {
			res = R.string.unvalidcodetxt;
		} else if ("USER_NOT_EXIST".equals(code)) {
			res = R.string.usernotexisttxt;
		} else if ("PASSWORD_ERROR".equals(code)) {
			res = R.string.pwderrortxt;
		} else if ("CELLPHONE_EXIST".equals(code)) {
			res = R.string.cellphone_exist;
		} else if ("SERVER_ERROR".equals(code)) {
			res = R.string.serverisbusytxt;
		} else {
			res = context.getResources().getIdentifier("error_" + String.valueOf(code).toLowerCase(Locale.US),
					"string", context.getPackageName());
			if (res == 0) {
				return code;
			}
		}
		return context.getString(res);
	}
}
