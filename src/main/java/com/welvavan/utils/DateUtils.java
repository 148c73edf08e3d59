/*
 * Turns epoch millisecond or second values into display strings in Chinese and numeric styles, and
 * reads calendar fields out of them. The relative formatters form a chain: formatSmartDate and
 * formatShortDateChinese pick a pattern and call formatRelativeOrDate. That method handles the
 * last two hours itself and otherwise hands off to formatRelativeDay, which names the days from
 * the day before yesterday to the day after tomorrow by calendar date and falls back to the given
 * pattern. No state is shared; each call builds fresh formatters and calendars in the default time
 * zone and locale.
 */
package com.welvavan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期格式化工具类
 */
public class DateUtils
{
	/**
	 * 默认的日期格式
	 */
	public static final String datePattern = "yyyy-MM-dd";

	/**
	 * 中文日期格式
	 */
	public static final String chineseDatePattern = "yyyy年MM月dd日";

	public static final String monthDayPattern = "MM-dd";

	public static final String monthDayChinesePattern = "MM月dd日";

	/**
	 * Two-digit-year patterns used as the fallback for older dates by the relative formatters.
	 */
	private static final String shortDatePattern = "yy-MM-dd";
	private static final String shortChineseDatePattern = "yy年MM月dd日";

	private static final String timePattern = "HH:mm";

	/**
	 * 相对日期, 例如: 10:12, 昨天 08:10, 前天 07:00, 其余按 yy-MM-dd
	 */
	public static String formatRelativeDate(long time) {
		return formatRelativeDateWithYear(time, false, false);
	}

	private static String formatRelativeDay(long time, String pattern, boolean appendYesterday) {
		Calendar cal = Calendar.getInstance();
		Date date = new Date(time);
		// Days are matched by comparing yyyy-MM-dd strings, so the time of day is ignored and
		// 23:59 and 00:01 on consecutive dates count as different days.
		String dataStr = new SimpleDateFormat(datePattern, Locale.getDefault()).format(date);
		String today = new SimpleDateFormat(datePattern, Locale.getDefault()).format(cal.getTime());
		if (dataStr.equals(today)) {
			// The 今天 prefix appears only when appendYesterday is set; otherwise a time earlier
			// today prints as bare HH:mm.
			return (appendYesterday ? "今天 " : "")
					+ new SimpleDateFormat(timePattern, Locale.getDefault()).format(date);
		}
		// The calendar moves step by step from today: -1 gives yesterday, another -1 the day
		// before, +3 lands on tomorrow and a final +1 on the day after tomorrow, so changing one
		// step shifts every later check.
		cal.add(Calendar.DATE, -1);
		today = new SimpleDateFormat(datePattern, Locale.getDefault()).format(cal.getTime());
		if (dataStr.equals(today))
			return "昨天 " + new SimpleDateFormat(timePattern, Locale.getDefault()).format(date);
		cal.add(Calendar.DATE, -1);
		today = new SimpleDateFormat(datePattern, Locale.getDefault()).format(cal.getTime());
		if (dataStr.equals(today))
			return "前天 " + new SimpleDateFormat(timePattern, Locale.getDefault()).format(date);
		cal.add(Calendar.DATE, 3);
		today = new SimpleDateFormat(datePattern, Locale.getDefault()).format(cal.getTime());
		if (dataStr.equals(today))
			return "明天 " + new SimpleDateFormat(timePattern, Locale.getDefault()).format(date);
		cal.add(Calendar.DATE, 1);
		today = new SimpleDateFormat(datePattern, Locale.getDefault()).format(cal.getTime());
		if (dataStr.equals(today))
			return "后天 " + new SimpleDateFormat(timePattern, Locale.getDefault()).format(date);

		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * withYear picks the Chinese two-digit-year pattern, else yy-MM-dd; formatRelativeDate passes
	 * false for both flags.
	 */
	private static String formatRelativeDateWithYear(long time, boolean withYear, boolean appendYesterday) {
		return formatRelativeDay(time, withYear ? shortChineseDatePattern : shortDatePattern, appendYesterday);
	}

	public static String formatUnixDate(long unixTime) {
		SimpleDateFormat sFormat = new SimpleDateFormat(datePattern);
		// Input is in seconds, so it is scaled to milliseconds before formatting in the default
		// locale and time zone.
		return sFormat.format(new Date(unixTime * 1000));
	}

	public static String formatUnixDateString(String unixTime) {
		long lUnixTime = 0;
		try {
			// A null or non-numeric string makes parseLong throw, which becomes an empty result.
			lUnixTime = Long.parseLong(unixTime);
		} catch (NumberFormatException ex) {
			return "";
		}

		SimpleDateFormat sFormat = new SimpleDateFormat(datePattern);
		return sFormat.format(new Date(lUnixTime * 1000));
	}

	/**
	 * 格式化视频时长为秒或分钟秒. 如50, 输出50秒; 如70, 输出1分10秒
	 */
	public static String formatDurationSeconds(int totalSecond) {
		final int minuteSecond = 60;
		// The test is strictly greater than 60, so exactly 60 prints as 60秒 while 70 gives 1分10秒
		// and 120 gives 2分0秒.
		return totalSecond > minuteSecond ? totalSecond / minuteSecond + "分" + totalSecond % minuteSecond + "秒"
				: totalSecond + "秒";
	}

	/**
	 * 格式化数字为带w的字符串, 40000 输出 4.0万 , 100 输出 100
	 *
	 * @param totalNum 数字
	 * @return 格式化后的字符串
	 */
	public static String formatCompactCount(int totalNum) {
		final int tenTousandNum = 1000 * 10;
		// Integer division truncates rather than rounds: 45600 gives 4 and 5600/1000=5, so 4.5万;
		// 49999 gives 4.9万 and 100000 gives 10.0万.
		return totalNum < tenTousandNum ? String.valueOf(totalNum) : totalNum / tenTousandNum + "."
				+ totalNum % tenTousandNum / 1000 + "万";
	}

	/**
	 * 以秒为单位的时长格式化为 1h2m3s, 超过一天输出 >1d
	 */
	public static String formatDurationShort(long seconds) {
		if (seconds <= 0)
			return "";

		// Only values above 86400 become >1d; exactly one day falls through and prints 24h.
		if (seconds > 60 * 60 * 24)
			return ">1d";

		long h = seconds / (60 * 60);
		long m = seconds % (60 * 60) / 60;
		long s = seconds % 60;

		StringBuilder str = new StringBuilder();
		// Zero units are left out, so 3723 gives 1h2m3s and 3600 gives just 1h.
		if (h > 0) {
			str.append(h);
			str.append("h");
		}

		if (m > 0) {
			str.append(m);
			str.append("m");
		}

		if (s > 0) {
			str.append(s);
			str.append("s");
		}

		return str.toString().trim();
	}

	public static String formatDate(String fmt, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.getDefault());
		return sdf.format(date);
	}

	public static int currentHour() {
		GregorianCalendar gc = new GregorianCalendar();
		return gc.get(Calendar.HOUR_OF_DAY);
	}

	public static int dayOfMonth(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public static int dayOfWeek(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	public static int daysInMonth(int year, int month) {
		switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				return 31;
			case 4:
			case 6:
			case 9:
			case 11:
				return 30;
			default:
				{
					// Every month not listed above, including 2 and out-of-range values, gets
					// February's length by the Gregorian leap rule: 2000 gives 29, 1900 gives 28.
					return ((year % 4 == 0 && (year % 100 != 0)) || (year % 400 == 0)) ? 29 : 28;
				}
		}
	}

	public static String formatCountdown(long endTime) {
		// Remaining time is truncated to whole seconds and each tier uses the largest unit below
		// the next threshold, with a month as 30 days and a year as 360: 90000 s is 25 hours, so
		// 1天.
		int period = (int) ((endTime - System.currentTimeMillis()) / 1000);
		int min = period / 60;
		// An end time already passed gives a negative period and so negative numbers in the
		// output.
		if (min == 0) {
			return String.format("%d秒", period % 60);
		}

		if (min < 60) {
			return String.format("%d分钟", min);
		}

		int hour = period / 3600;
		if (hour < 24) {
			return String.format("%d小时", hour);
		}

		if (hour < 24 * 30) {
			return String.format("%d天", hour / 24);
		}

		if (hour < 24 * 30 * 12) {
			return String.format("%d个月", hour / 24 / 30);
		}

		return String.format("%d年", hour / 24 / 30 / 12);
	}

	public static String formatCurrentDateHour() {
		GregorianCalendar gc = new GregorianCalendar();
		int year = gc.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is printed as is, so the month part runs 0 to 11.
		int month = gc.get(Calendar.MONTH);
		int day = gc.get(Calendar.DAY_OF_MONTH);
		int hour = gc.get(Calendar.HOUR_OF_DAY);

		return String.valueOf(year) + "/" + String.valueOf(month) + "/" + String.valueOf(day) + "/" + String.valueOf(hour);
	}

	public static int monthOf(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// Adds one to turn Calendar's zero-based month into 1 to 12.
		return cal.get(Calendar.MONTH) + 1;
	}

	/**
	 * 智能样式格式化日期。同一年以内，按 MM-dd 方式；跨年后，按 yy-MM-dd 方式
	 */
	public static String formatSmartDate(long time) {
		// Both branches go through the relative formatter, so recent times still show as minutes,
		// hours or named days; the pattern only affects older dates.
		return isThisYear(time) ? formatRelativeOrDate(time, monthDayPattern) : formatRelativeOrDate(time, shortDatePattern);
	}

	/**
	 * 获取当前年里的整岁
	 */
	public static int calculateAge(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();

		int curYear = cal.get(Calendar.YEAR);
		int curMonth = cal.get(Calendar.MONTH) + 1;
		int curDay = cal.get(Calendar.DAY_OF_MONTH);

		// Starts from the year difference and subtracts one unless the birthday has come this
		// year: with today as month 6 day 15, a birthday on 6/15 or in month 5 keeps the age, one
		// on 6/20 or in month 7 loses one.
		int age = curYear - year;
		if (month == curMonth && day <= curDay) {
			return age;
		}
		if (month <= curMonth - 1) {
			return age;
		}

		return age - 1;
	}

	/* 今日, 昨天, 12月5日, 其他年份带年份 */
	public static String formatChatDate(long sec) {
		// Input is seconds; any time at or after now counts as 今日.
		long chatTime = sec * 1000L;
		long now = System.currentTimeMillis();
		if (chatTime >= now) {
			return "今日";
		}

		int chatYear = com.welvavan.framework.base.utils.DateUtils.getYear(chatTime);
		int chatMonth = com.welvavan.framework.base.utils.DateUtils.getMonth(chatTime);
		int chatDay = com.welvavan.framework.base.utils.DateUtils.getDay(chatTime);

		int currentYear = com.welvavan.framework.base.utils.DateUtils.getYear(now);
		int currentMonth = com.welvavan.framework.base.utils.DateUtils.getMonth(now);
		int currentDay = com.welvavan.framework.base.utils.DateUtils.getDay(now);

		if (currentYear == chatYear && currentMonth == chatMonth && currentDay == chatDay) {
			return "今日";
		}

		// The decrement only compares within the same year and month, so on the first of a month
		// the previous day is not called 昨天 and falls through to the month-and-day form.
		if (currentYear == chatYear && currentMonth == chatMonth && (--currentDay) == chatDay) {
			return "昨天";
		}



		// Other dates this year drop the year, as in 12月5日; earlier years add it.
		if (currentYear == chatYear) {
			return chatMonth + "月" + chatDay + "日";
		} else {
			return chatYear + "年" + chatMonth + "月" + chatDay + "日";
		}
	}

	public static boolean isThisYear(long time) {
		Calendar now = Calendar.getInstance();
		return yearOf(time) == now.get(Calendar.YEAR);
	}

	public static int yearOf(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal.get(Calendar.YEAR);
	}

	public static Date parseDate(String fmt, String datestr) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.getDefault());
		return sdf.parse(datestr);
	}

	public static String formatDateTime(long time) {
		Date date = new Date(time);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
	}

	public static String formatTimeAgo(long timeSec) {
		// Takes an elapsed duration in seconds, not a timestamp; units truncate, so 7199 gives
		// 1小时前.
		if (timeSec < 60)
			return "刚刚";

		if (timeSec < 60 * 60)
			return timeSec / 60 + "分钟前";

		if (timeSec < 60 * 60 * 24)
			return timeSec / 60 / 60 + "小时前";

		return timeSec / 60 / 60 / 24 + "天前";
	}

	/**
	 * 年月日格式: 5分钟内刚刚, N分钟前, N小时前, 昨天/前天 HH:mm, 否则 yy年MM月dd日
	 */
	public static String formatShortDateChinese(long time) {
		return formatRelativeOrDate(time, shortChineseDatePattern);
	}

	/**
	 * 格式：刚刚，N分钟前，N小时前，or 日期
	 */
	public static String formatRelativeOrDate(long time, String pattern) {
		// Elapsed time is measured back from now in whole seconds; a future time gives a negative
		// value and so 刚刚.
		long timeSec = (System.currentTimeMillis() - time) / 1000;

		if (timeSec < 60 * 5L)
			return "刚刚";

		if (timeSec < 60 * 60L)
			return timeSec / 60 + "分钟前";

		// This tier covers 3600 to 7199 seconds, so it prints 1小时前; from two hours on,
		// calendar-day naming takes over.
		if (timeSec < 60 * 60L * 2L)
			return timeSec / 60 / 60 + "小时前";

		// appendYesterday is false, so a time earlier today shows as bare HH:mm.
		return formatRelativeDay(time, pattern, false);
	}

	public static String formatMonthDayTime(long time) {
		Date date = new Date(time);
		return new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault()).format(date);
	}

	public static String formatTimeAgoLong(long time) {
		long second = (System.currentTimeMillis() - time) / 1000;

		/* 5分钟内 */
		if (second < 60 * 5L)
			return "刚刚";

			/* 一小时内 */
		if (second < 60 * 60L)
			return second / 60L + "分钟前";

			/* 一天内 */
		if (second < 24 * 60 * 60L)
			return second / 60L / 60L + "小时前";

		// Days 1 and 2 are named by elapsed 24-hour periods, not by calendar date as in
		// formatRelativeDay.
		if (second < 24 * 60 * 60L * 2)
			return "昨天";

		if (second < 24 * 60 * 60L * 3)
			return "前天";

			/* 一个月内 */
		if (second < 30 * 24 * 60 * 60L)
			return second / 60L / 60L / 24L + "天前";

			/* 360天内 */
		if (second < 30 * 24 * 60 * 60L * 12)
			return second / 60L / 60L / 24L / 30L + "月前";

		// A month is 30 days and a year 360: 40 days (3456000 s) gives 1月前, and 400 days gives
		// 1年前.
		return second / 60L / 60L / 24L / 30L / 12L + "年前";
	}

	public static String formatDateChineseFull(long time) {
		Date date = new Date(time);
		return new SimpleDateFormat(chineseDatePattern, Locale.getDefault()).format(date);
	}

}
