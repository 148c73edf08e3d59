package com.welvavan.framework.base.widget.datetimepicker;

import java.util.Calendar;

/**
 * Home of the date picker's day type, {@link CalendarDay}.
 */
public class SimpleMonthAdapter {

	/** A calendar day: year, month (0-based, as in {@link Calendar}) and day of month. */
	public static class CalendarDay {
		public int year;
		public int month;
		public int day;

		/** Today. */
		public CalendarDay() {
			this(System.currentTimeMillis());
		}

		public CalendarDay(long timeInMillis) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timeInMillis);
			set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}

		public CalendarDay(Calendar calendar) {
			this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}

		public CalendarDay(int year, int month, int day) {
			set(year, month, day);
		}

		public void set(CalendarDay other) {
			set(other.year, other.month, other.day);
		}

		public void set(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}
	}
}
