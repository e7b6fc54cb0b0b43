/*
 * Static helpers that turn millisecond timestamps and date strings into formatted text, Chinese
 * relative labels such as minutes or days ago, countdown parts, and simple comparisons. Three
 * shared SimpleDateFormat fields hold the seconds, date-only and minute patterns, and toDate wraps
 * the seconds pattern for parseDateString, friendly_time and isToday. Relative results read
 * System.currentTimeMillis or Calendar.getInstance at call time, so the same input gives different
 * text later. Parse failures are caught and mostly become an empty string, null, 0 or false
 * instead of an exception.
 */
package com.dralato.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 时间的工具类
 */
public class BaseTimes {
	
	/**
	 * Seconds pattern used by toDate, getYyyyMMDDHHmm, getHHmm, getFormatTime3, getFormatTime4,
	 * getCurrentDataString and formatPhotoDate(long); their input must carry seconds or parsing
	 * fails.
	 */
	public final static SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static final SimpleDateFormat dateFormater2 = new SimpleDateFormat("yyyy-MM-dd");
	
	private static final SimpleDateFormat dateFormater3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * 转换时间
	 *
	 * @param dateStringMillions
	 *            时间毫秒数
	 * @return
	 */
	public static String getDiffTime(long dateStringMillions) {
		long nowMillions = System.currentTimeMillis();
		long diffTime = nowMillions - dateStringMillions;
		// Integer division truncates, so 3h25m elapsed (12,300,000 ms) gives day 0 and then hours
		// 3, producing "3小时前"; 45 days gives day 45, which is over 30 and produces "1个月前".
		long day = diffTime / (24 * 60 * 60 * 1000);

		String dateString = "";
		if (day <= 0) {
			long hours = (diffTime - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
			if (hours <= 0) {
				long mins = (diffTime - day * 24 * 60 * 60 * 1000 - hours * 60 * 60 * 1000) / (60 * 1000);
				// A timestamp in the future gives negative minutes and so also lands on "刚刚".
				if (mins <= 0) {
					dateString = "刚刚";
				} else {
					dateString = mins + "分钟前";
				}
			} else {
				dateString = hours + "小时前";
			}
		} else {
			if (day > 30){
				dateString = "1个月前";
			}else{
				dateString = day + "天前";
			}
			
		}
		return dateString;
	}
	/**
	 * 计算倒计时时间差
	 * @param endDateStringMillions  结束时间毫秒
	 * @param startDateStringMillions  开始时间毫秒
	 * @return
	 */
	public static String[] calculateCountDownTime(long endDateStringMillions,long startDateStringMillions){
		// Slots are day, hour, minute and second, each padded to two digits; a span of 90,061,000
		// ms is 1d 1h 1m 1s and gives {"01","01","01","01"}.
		String[] times = new String[4];
		long totalTime = endDateStringMillions - startDateStringMillions;
		long day = totalTime / (24 * 60 * 60 * 1000);
		long hour = (totalTime - day * 24 * 60  * 60 * 1000) / (60 * 60 * 1000);
		long min = (totalTime - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (60 * 1000);
		long seconds = (totalTime - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min*60*1000) / (1000);
		
		// An end before the start makes the parts negative, and clamping shows every slot as "00";
		// a day count of 100 or more keeps all its digits.
		if (day < 0)day = 0;
		if (hour < 0)hour = 0;
		if (seconds < 0)seconds = 0;
		if (min < 0)min = 0;
		
		if ((day+"").length() < 2){
			times[0]="0"+day;
		}else{
			times[0]=day+"";
		}
		if ((hour+"").length() < 2){
			times[1]="0"+hour;
		}else{
			times[1]=hour+"";
		}
		if ((min+"").length() < 2){
			times[2]="0"+min;
		}else{
			times[2]=min+"";
		}
		if ((seconds+"").length() < 2){
			times[3]="0"+seconds;
		}else{
			times[3]=seconds+"";
		}
		return times;
	}

	/**
	 * 转换时间
	 *
	 * @param dateStringMillions
	 *            时间毫秒数
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getChatDiffTime(long dateStringMillions) {
		// The Date getters read local time; with today the 15th and the timestamp on the 14th of
		// the same month the result is "昨天 HH:mm", while a future day in the month gives a
		// negative difference and the full format.
		Date nowdate = new Date(System.currentTimeMillis());
		Date afterDate = new Date(dateStringMillions);
		// getDate() is the day of the month, so that number is compared only within the same year
		// and month. Any other pair falls to the full date format.
		int day_diff = (nowdate.getYear() == afterDate.getYear() && nowdate.getMonth() == afterDate.getMonth())
				? nowdate.getDate() - afterDate.getDate() : -1;

		if (day_diff == 0) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
			String newTime = sDateFormat.format(dateStringMillions);
			return "今天 " + newTime;
		} else if (day_diff == 1) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
			String newTime = sDateFormat.format(dateStringMillions);
			return "昨天 " + newTime;
		} else {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd     HH:mm");
			String newTime = sDateFormat.format(dateStringMillions);

			return newTime;
		}
	}

	/**
	 * 转换时间
	 *
	 * @param dateStringMillions
	 *            时间毫秒数
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDiffTime2(long dateStringMillions) {
		String dateString = "";
		long nowMillions = System.currentTimeMillis();
		long diffTime = nowMillions - dateStringMillions;
		// Under 24 hours elapsed only the day of month decides between "今天" and "昨天"; 24 to 48
		// hours is always "昨天", for example 30 hours; anything older is shown as month and day.
		long day = diffTime / (1000 * 60 * 60 * 24);
		if (day < 1) {
			Date nowdate = new Date(System.currentTimeMillis());
			Date afterDate = new Date(dateStringMillions);
			int day_diff = nowdate.getDate() - afterDate.getDate();
			if (day_diff < 1) {
				dateString = "今天";
			} else {
				dateString = "昨天";
			}
		} else if (day == 1) {
			dateString = "昨天";
		} else {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("M月dd日");
			Date date = new Date(dateStringMillions);
			dateString = sDateFormat.format(date);
		}
		return dateString;
	}

	/**
	 * 转换时间 2013-09-30
	 *
	 * @param time
	 *            时间毫秒数
	 * @return
	 */
	public static String getFormatTime(BigInteger time){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// DateFormat.format(Object) accepts a Number and reads it as milliseconds since the epoch.
		String newTime = sDateFormat.format(time);
		return newTime;
	}
	
	/**
	 * 转换时间
	 * 2013-09-30
	 * @return
	 */
	public static String getFormatTime2(int time){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The int is boxed to an Integer and likewise read as milliseconds since the epoch.
		String newTime = sDateFormat.format(time);
		return newTime;
	}
	/**
	 * 转换时间
	 * 2013-09-30 -> 2013
	 * @return
	 */
	public static String getFormatTime(String time) {
		// Empty or unparseable input returns "" rather than a year, so "2013-09-30" gives "2013"
		// and "" gives "".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			if (!TextUtils.isEmpty(time)) {
				d = sdf.parse(time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy");
		String s = "";
		if (d != null) {
			s = sdf2.format(d);
		}
		return s;
	}
	/**
	 * 转化为      yyyy年MM月dd日 HH:mm
	 * 
	 * @param time
	 * @return
	 */
	public static String getYyyyMMDDHHmm(String time) {
		Date d = null;
		try {
			if (!TextUtils.isEmpty(time)) {
				d = dateFormater.parse(time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// For "2013-09-30 08:05:00" this yields "2013年09月30日 08:05".
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String s = "";
		if (d != null) {
			s = sdf2.format(d);
		}
		return s;
	}
	
	/**
	 * 时分
	 * @param time
	 * @return
	 */
	public static String getHHmm(String time) {
		Date d = null;
		try {
			if (!TextUtils.isEmpty(time)) {
				d = dateFormater.parse(time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// For "2013-09-30 08:05:00" this yields "08:05".
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		String s = "";
		if (d != null) {
			s = sdf2.format(d);
		}
		return s;
	}
	
	/**
	 * 转换时间 
	 * yyyy-MM-dd HH:mm:ss -> MM月dd日
	 * @return
	 */
	public static String getFormatTime3(String time) {
		Date d = null;
		try {
			if (!TextUtils.isEmpty(time)) {
				d = dateFormater.parse(time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
		String s = "";
		if (d != null) {
			s = sdf2.format(d);
		}
		return s;
	}
	
	/**
	 * 转化为      yyyy年MM月dd日
	 * 
	 * @param time
	 * @return
	 */
	public static String getFormatTime4(String time) {
		Date d = null;
		try {
			if (!TextUtils.isEmpty(time)) {
				d = dateFormater.parse(time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
		String s = "";
		if (d != null) {
			s = sdf2.format(d);
		}
		return s;
	}
	
	/**
	 * 转换时间   将服务器获取的时间转换成 long为秒
	 * 
	 * @return
	 */
	public static long getlongTime(String data) {

		// "20130930" parses to local midnight and is returned in seconds; a parse failure leaves
		// 0.
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = null;
		long Millionsecond = 0;
		try {
			date = sdFormat.parse(data);
			Millionsecond = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Millionsecond / 1000;
	}

	/**
	 * 转换时间 (同日期一天内)
	 *
	 * @param dateStringMillions
	 *            时间毫秒数
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDiffTimeMaxOneDay(long dateStringMillions) {
		String dateString = "";
		long nowMillions = System.currentTimeMillis();
		long diffTime = nowMillions - dateStringMillions;
		long day = diffTime / (1000 * 60 * 60 * 24);
		// Same rules as getDiffTime2, except that anything 48 hours or older returns "".
		if (day < 1) {
			Date nowdate = new Date(System.currentTimeMillis());
			Date afterDate = new Date(dateStringMillions);
			int day_diff = nowdate.getDate() - afterDate.getDate();
			if (day_diff < 1) {
				dateString = "今天";
			} else {
				dateString = "昨天";
			}
		} else if (day == 1) {
			dateString = "昨天";
		}
		return dateString;
	}
	/**
	 * 判断当前时间段用户是否在睡觉
	 * @return
	 */
	public static boolean isNight(){
		Calendar cal=Calendar.getInstance();   
	    // True from 19:00 through 06:59.
	    int hour = cal.get(Calendar.HOUR_OF_DAY);   
	    if(( hour >= 19 && hour <= 23) || (hour >= 0 && hour < 7)){
	    	return true;
	    }
		return false;
	}
	
	/**
	 * 判断距上次的时间是否超过时间间隔
	 * @param dateStringMillions 上次的时间
	 * @param reqTimes 时间间隔
	 * @return
	 */
	public static boolean isTimeDistanceNow(long dateStringMillions , long reqTimes){
		// A stored time of 0 counts as never set and returns true; otherwise true only when
		// strictly more than reqTimes ms passed, so last 1000, now 6000, reqTimes 5000 gives
		// false.
		boolean flag = true;
		if (dateStringMillions != 0){
			long currentTimes = System.currentTimeMillis();
			long distanceTimes = currentTimes - dateStringMillions;
			if (distanceTimes <= reqTimes)flag = false;
		}
		return flag;
	}
	/**
	 * 转换字符串至yyyy-MM-dd-HH-mm:ss:ms
	 * 
	 * @param sDate
	 * @return
	 */
	public static String parseDateString(String sDate) {
		String time = "";
		Date d = toDate(sDate);
		if (d != null) {
			// Input must match dateFormater, otherwise toDate yields null and the result is "".
			time = MessageFormat.format("{0,date,yyyy-MM-dd-HH-mm:ss:ms}", d);
		}
		return time;
	}
	/**
	 * 将字符串转为Date类型
	 * 
	 * @param sdate
	 * @return
	 */
	public static Date toDate(String sdate) {
		Date dt = null;
		try {
			// A parse failure is swallowed and null returned; every caller shown checks for null.
			dt = dateFormater.parse(sdate);
		} catch (ParseException e) {
		}
		return dt;
	}
	/**
	 * 获取系统当前时间 yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getCurrentDataString() {
		return dateFormater.format(new Date());
	}
	
	/**
	 * 获取系统当前时间 yyyy-MM-dd HH:mm
	 * 
	 * @return
	 */
	public static String getCurrentDataNoSecondString() {
		return dateFormater3.format(new Date());
	}

	/**
	 * yyyy-MM-dd HH:mm
	 * @param sdate
	 * @return
	 */
	public static boolean isValibleDate(String sdate){
		boolean flag = false;
		try{
			// DateFormat.parse(String) need not consume the whole text, so a string with seconds
			// appended still counts as valid.
			dateFormater3.parse(sdate);
			flag = true;
		}catch (ParseException e){
		}
		return flag;
	}
	/**
	 * 把日期转为发表时短时间   yyyy-MM-dd
	 * 
	 * @param sdate
	 * @return
	 */
	public static String friendly_time(String sdate) {
		// Unparseable input returns "Unknown"; a time on today's date shows minutes, at least
		// "1分钟前", or whole hours.
		Date time = toDate(sdate);
		String ftime = "";
		if (time == null) {
			return "Unknown";
		}
		Calendar cal = Calendar.getInstance();

		String curDate = dateFormater2.format(cal.getTime());

		String paramDate = dateFormater2.format(time);
		if (curDate.equals(paramDate)) {
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0){
				ftime = Math.max(
						(cal.getTimeInMillis() - time.getTime()) / 60000, 1)
						+ "分钟前";
			}else{
				ftime = hour + "小时前";
			}
			return ftime;
		}

		// Days are counted by dividing epoch milliseconds by 86,400,000, so 3 gives "3天前", 12
		// gives the yyyy-MM-dd date, and a negative count leaves "".
		long lt = time.getTime() / 86400000;
		long ct = cal.getTimeInMillis() / 86400000;
		int days = (int) (ct - lt);
		if (days == 0) {
			int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
			if (hour == 0){
				ftime = Math.max(
						(cal.getTimeInMillis() - time.getTime()) / 60000, 1)
						+ "分钟前";
			}else{
				ftime = hour + "小时前";
			}	
		} else if (days == 1) {
			ftime = "昨天";
		} else if (days == 2) {
			ftime = "前天";
		} else if (days > 2 && days <= 10) {
			ftime = days + "天前";
		} else if (days > 10) {
			ftime = dateFormater2.format(time);
		}
		return ftime;
	}
	/**
	 * 判断给定字符串时间是否为今日
	 * 
	 * @param sdate
	 * @return boolean
	 */
	public static boolean isToday(String sdate) {
		boolean b = false;
		// Compares date-only strings, so any time on today's local date is true and unparseable
		// input is false.
		Date time = toDate(sdate);
		Date today = new Date();
		if (time != null) {
			String nowDate = dateFormater2.format(today);
			String timeDate = dateFormater2.format(time);
			if (nowDate.equals(timeDate)) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 拍照所用时间格式
	 * 
	 * @return
	 */
	public static String formatPhotoDate(long time) {
		return dateFormater.format(new Date(time));
	}

	/**
	 * 得到相册照片时间 yyyy-MM-dd
	 * 
	 * @param path
	 * @return
	 */
	public static String formatPhotoDate(String path) {
		// A missing file returns the fixed text "1970-01-01" instead of a file date.
		File file = new File(path);
		if (file.exists()) {
			long time = file.lastModified();
			return dateFormater2.format(new Date(time));
		}
		return "1970-01-01";
	}

	public static String timeFormat(long timeMillis, String pattern) {
		// Locale.CHINA decides locale-sensitive fields such as month and weekday names in the
		// given pattern.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		return format.format(new Date(timeMillis));
	}

	/**
	 * 判断 oldTime 是否晚于 newTime
	 * 
	 * @return
	 */
	public static boolean contrastTime(String oldTime, String newTime,
			String pattern) {
		boolean flage = false;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		Date dt1 = null;
		Date dt2 = null;
		try {
			// newTime becomes dt1 and oldTime dt2, so the result is true only when oldTime is
			// strictly later; "2013-10-01" against "2013-09-30" with "yyyy-MM-dd" gives true,
			// while equal times or a parse failure give false.
			dt1 = simpleDateFormat.parse(newTime);
			dt2 = simpleDateFormat.parse(oldTime);
			GregorianCalendar g = new GregorianCalendar();
			GregorianCalendar g2 = new GregorianCalendar();
			g.setTime(dt1);
			g2.setTime(dt2);
			if (g2.getTimeInMillis() - g.getTimeInMillis() > 0) {
				flage = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flage = false;
		}
		return flage;
	}

}
