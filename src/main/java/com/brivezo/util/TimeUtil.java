/*
 * Date and time helpers built on SimpleDateFormat and Calendar in the default locale: millisecond
 * times are formatted as text, text is parsed back to milliseconds, and a day is named relative to
 * today.
 */
package com.brivezo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。
 */
public final class TimeUtil {

	private TimeUtil() {
	}

	/**
	 * 毫秒时间格式化，例如 (t, "yyyy-MM-dd")。
	 */
	public static String formatTime(long millis, String pattern) {
		// A new formatter is made on every call, so no SimpleDateFormat is ever shared between
		// threads.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * 按pattern解析时间文本为毫秒；空或无法解析时为0。
	 */
	public static long formatTime(String text, String pattern) {
		if (text == null || text.length() == 0) {
			return 0;
		}
		try {
			// Parses with the given pattern and returns 0 for empty or unparseable text.
			Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
			return date == null ? 0 : date.getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 相对今天的日期："今天"、"明天"、"后天"；其他日期返回""。
	 */
	public static String getDateRelativeNow(long millis) {
		Calendar today = Calendar.getInstance();
		// Both calendars are set to midnight, so only the date counts and the hour does not.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(millis);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);

		// Counted in calendar days, so daylight-saving days still count as one.
		int days = 0;
		// Moves at most three days forward from today: a day 2 ahead stops at days = 2, and a day
		// 3 ahead stops at days = 3, which falls to the default.
		while (today.before(day) && days < 3) {
			today.add(Calendar.DAY_OF_MONTH, 1);
			days++;
		}
		// A past day or one more than three days ahead is never reached exactly, so it gives "".
		if (today.getTimeInMillis() != day.getTimeInMillis()) {
			return "";
		}
		switch (days) {
			case 0:
				return "今天";
			case 1:
				return "明天";
			case 2:
				return "后天";
			default:
				return "";
		}
	}
}
