package com.dratanix.sports.yuntongxun.commom.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** Midnight of the day, local time; month counts from 0 as in Calendar. */
	public static long getDateMills(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day);
		return c.getTimeInMillis();
	}

	/** "HH:mm" for today, "MM-dd HH:mm" for other days. */
	public static String formatTime(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		boolean today = now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
		return new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}
}
