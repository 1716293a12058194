/*
 * Turns second counts, millisecond clocks and dates into short Chinese display strings.
 * formatRelativeDate chooses between a day word, a time of day and a month-day label by asking
 * daysSince where the date falls relative to local midnight today.
 */
package com.zebra.ichess.util;

import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
	
	private static DecimalFormat twoDigitFormat = new DecimalFormat("00");
	
	/**
	 * 格式化时长
	 */
	public static String formatDuration(int time) {
		// Example: 3725 seconds gives m 62 and s 5, then h 1 and m 2, so the result is 1小时02分05秒.
		int m = time / 60;
		int s = time - m * 60;
		int h = m / 60;
		m = m - h * 60;
		if (h != 0) {
			return String.format("%d小时%s分%s秒", h,
					twoDigitFormat.format(m), twoDigitFormat.format(s));
		} else if (m != 0) {
			return String.format("%d分%s秒", m,
					twoDigitFormat.format(s));
		} else {
			return String.format("%d秒", s);
		}
	}
	
	public static String formatClock(long time) {
		// The sign is dropped, so -65000 and 65000 ms both show 01:05, and minutes never roll into
		// hours: 3600000 ms shows 60:00.
		int s = (int) (Math.abs(time) / 1000);
		int m = s / 60;
		return twoDigitFormat.format(m) + ":"
				+ twoDigitFormat.format(s - m * 60);

	}
	
	/**
	 * 格式化时间段
	 */
	public static String formatDaypart(Date date) {
		int h = date.getHours();
		String  m = twoDigitFormat.format(date.getMinutes());
		if (h < 5) {
			return "凌晨" + h + ":" + m;
		} else if (h < 9) {
			return "早上" + h + ":" + m;
		} else if (h < 12) {
			return "上午" + h + ":" + m;
		} else if (h < 13) {
			return "中午" + h + ":" + m;
		} else if (h < 18) {
			// From 13 on the hour is shown on a 12-hour clock, for example 19:05 gives 晚上7:05.
			return "下午" + (h - 12) + ":" + m;
		} else {
			return "晚上" + (h - 12) + ":" + m;
		}
	}
	
	public static int daysSince(Date date) {
		Date today;
		try {
			Date dt = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			String str = sdf.format(dt).toString();
			// Formatting and then parsing only the date part yields midnight at the start of today
			// in the default time zone.
			today = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return 1;
		}
		// Dates in the 24 hours up to today's midnight give 0, dates at or after midnight give -1,
		// and older dates give 1.
		if ((today.getTime() - date.getTime()) > 0 && (today.getTime() - date.getTime()) <= 24 * 60 * 60 * 1000) {
			return 0;
		} else if ((today.getTime() - date.getTime()) <= 0) {
			return -1;
		}
		return 1;
	}
	
	/**
	 * 格式化时长
	 */
	public static String formatMinutes(int time) {
		int m = time / 60;
		int s = time - m * 60;
		int h = m / 60;
		m = m - h * 60;
		if (h != 0) {
			return String.format("%d小时%s分", h, twoDigitFormat.format(m));
		} else {
			return String.format("%d分", m);
		}
	}
	/**
	 * 格式化时间
	 */
	public static String formatRelativeDate(long time) {
		Date date = new Date(time);
		switch (daysSince(date)) {
		case 0:
			return "昨天";
		case -1:
			return formatDaypart(date);
		default:
			return DateFormat.format("M月d日", date).toString();
		}
	}
	
}
