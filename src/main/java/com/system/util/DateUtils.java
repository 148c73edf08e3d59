/*
 * Formats dates as text and buckets a date into a localized relative label by counting whole days
 * between it and today. The day number for today is computed once and kept in cachedToday. Later
 * labels are therefore measured from the day of the first call, even after midnight passes.
 */
package com.system.util;

import com.shareapp.ishare.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	
	public static long cachedToday = 0;
	
	/**
	 * 格式化系统日期
	 * @param date Date
	 * @return String 日期字符串
	 */
	public static String formatDate(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// formatDate and getYear use GMT, while formatDateTime and getDayNumber use the default
		// zone, so one instant can map to different calendar days near midnight.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String dateNowStr = sdf.format(date);
		return dateNowStr;
	}
	/**
	 * 格式化系统日期
	 * @param date Date
	 * @return int 年份
	 */
	public static int getYear(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String year = sdf.format(date);
		return Integer.valueOf(year);
	}
	/**
	 * 格式化系统时间
	 * @param date Date
	 * @return String 日期字符串
	 */
	public static String formatDateTime(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateNowStr = sdf.format(date);
		return dateNowStr;
	}
	
	private static long getDayNumber(Date dateValue)
	{
		long l = 0;
		// Formatting and then parsing "yyyy-MM-dd" cuts the time to midnight in the default zone.
		// Dividing those epoch milliseconds by one day gives a day index. Any exception leaves the
		// result at 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			String day = sdf.format(dateValue);
			 Date date = sdf.parse(day);
			 l = date.getTime() / (24*60*60*1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}
	
	public static String getRelativeDateText(Date date)
	{
		if(cachedToday == 0)
		{
			cachedToday = getDayNumber(new Date());
		}
		long day = getDayNumber(date);
		// Past dates give a positive span. Today and future dates give zero or less and are
		// labelled as today.
		long span = cachedToday - day;
		
		return getSpanLabel(span);
	}
		private static String getSpanLabel(long span)
	{
		String str = ShareHelper.getInstance().getApplicationContext().getString(R.string.sort_more_than_six_mouths);
		// The first bound that fits wins. A span of 8 days gets the one-month label, and 200 days
		// keeps the default more-than-six-months label.
		if(span <= 0)
		{
			str = ShareHelper.getInstance().getApplicationContext().getString(R.string.sort_today);
		}
		else if(span <= 7)
		{
			str = ShareHelper.getInstance().getApplicationContext().getString(R.string.sort_one_week);
		}
		else if(span <= 30)
		{
			str = ShareHelper.getInstance().getApplicationContext().getString(R.string.sort_one_month);
		}
		else if(span <= 90)
		{
			str = ShareHelper.getInstance().getApplicationContext().getString(R.string.sort_three_mouths);
		}
		else if(span <= 180)
		{
			str = ShareHelper.getInstance().getApplicationContext().getString(R.string.sort_six_mouths);
		}
		return str;
		
	}
	
}
