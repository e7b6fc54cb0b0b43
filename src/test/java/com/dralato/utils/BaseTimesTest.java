package com.dralato.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BaseTimesTest {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static String daysAgo(int days) {
		return BaseTimes.dateFormater.format(new Date(System.currentTimeMillis() - days * DAY));
	}

	@Test
	public void diffTimeCountsMinutesHoursAndDays() {
		long now = System.currentTimeMillis();
		assertEquals("5分钟前", BaseTimes.getDiffTime(now - 5 * MINUTE - 1000));
		assertEquals("1小时前", BaseTimes.getDiffTime(now - 90 * MINUTE));
		assertEquals("3天前", BaseTimes.getDiffTime(now - 3 * DAY - MINUTE));
	}

	@Test
	public void diffTimeOverThirtyDaysIsOneMonth() {
		assertEquals("1个月前", BaseTimes.getDiffTime(System.currentTimeMillis() - 40 * DAY));
	}

	@Test
	public void diffTimeInTheFutureIsJustNow() {
		assertEquals("刚刚", BaseTimes.getDiffTime(System.currentTimeMillis() + HOUR));
	}

	@Test
	public void countDownPadsDaysHoursMinutesSeconds() {
		assertArrayEquals(new String[] { "01", "01", "01", "01" },
				BaseTimes.calculateCountDownTime(DAY + HOUR + MINUTE + 1000, 0));
	}

	@Test
	public void countDownPastTheEndIsAllZero() {
		assertArrayEquals(new String[] { "00", "00", "00", "00" },
				BaseTimes.calculateCountDownTime(0, 90 * MINUTE));
	}

	@Test
	public void intervalPassesOnlyAfterRequiredTime() {
		long now = System.currentTimeMillis();
		assertFalse(BaseTimes.isTimeDistanceNow(now - MINUTE, HOUR));
		assertTrue(BaseTimes.isTimeDistanceNow(now - 2 * HOUR, HOUR));
	}

	@Test
	public void friendlyTimeNamesRecentDays() {
		assertEquals("昨天", BaseTimes.friendly_time(daysAgo(1)));
		assertEquals("前天", BaseTimes.friendly_time(daysAgo(2)));
		assertEquals("5天前", BaseTimes.friendly_time(daysAgo(5)));
	}

	@Test
	public void friendlyTimeOverTenDaysShowsTheDate() {
		String time = daysAgo(20);
		assertEquals(time.substring(0, 10), BaseTimes.friendly_time(time));
	}

	@Test
	public void friendlyTimeOfBadTextIsUnknown() {
		assertEquals("Unknown", BaseTimes.friendly_time("昨天晚上"));
	}

	@Test
	public void contrastTimeIsTrueOnlyWhenOldIsLater() {
		assertTrue(BaseTimes.contrastTime("2015-03-02 10:00", "2015-03-01 10:00", "yyyy-MM-dd HH:mm"));
		assertFalse(BaseTimes.contrastTime("2015-03-01 10:00", "2015-03-01 10:00", "yyyy-MM-dd HH:mm"));
		assertFalse(BaseTimes.contrastTime("2015-03-01 09:00", "2015-03-01 10:00", "yyyy-MM-dd HH:mm"));
	}

	@Test
	public void todayIsTodayAndYesterdayIsNot() {
		assertTrue(BaseTimes.isToday(BaseTimes.getCurrentDataString()));
		assertFalse(BaseTimes.isToday(daysAgo(1)));
	}

	@Test
	public void serverDateStringsAreReformatted() {
		assertEquals("2015", BaseTimes.getFormatTime("2015-09-30"));
		assertEquals("2015年09月30日 08:05", BaseTimes.getYyyyMMDDHHmm("2015-09-30 08:05:00"));
		assertEquals("", BaseTimes.getYyyyMMDDHHmm(""));
	}
}
