package com.dratanix.sports.util;

import com.dratanix.sports.KCSportsApplication;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Number parsing, date text and sport figures shared by the screens and the local database.
 * Dates are text such as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm".
 */
public class FunctionUtil {

	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd" };

	private static final double EARTH_RADIUS = 6378137.0;

	/** Whole number from text; empty or invalid text gives 0, "3.0" gives 3. */
	public static int getStrToInt(String value) {
		if (value == null) {
			return 0;
		}
		String v = value.trim();
		if (v.length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return (int) getStrToDouble(v);
		}
	}

	/** Decimal number from text; empty or invalid text gives 0. */
	public static float getStrToFloat(String value) {
		return (float) getStrToDouble(value);
	}

	/** Decimal number from text; empty or invalid text gives 0. */
	public static double getStrToDouble(String value) {
		if (value == null) {
			return 0;
		}
		try {
			double d = Double.parseDouble(value.trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Parses date text in any of the app's formats; null when it cannot. */
	private static Date parseDate(String date) {
		if (date == null) {
			return null;
		}
		String v = date.trim();
		for (String pattern : DATE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = format.parse(v, pos);
			if (d != null && pos.getIndex() == v.length()) {
				return d;
			}
		}
		return null;
	}

	/** Reformats date text with the pattern; text that is not a date comes back as it is. */
	public static String getFormatDate(String date, String pattern) {
		Date d = parseDate(date);
		if (d == null) {
			return date == null ? "" : date;
		}
		return new SimpleDateFormat(pattern, Locale.US).format(d);
	}

	/** Milliseconds from the date to now: positive once the date has passed, 0 for no date. */
	public static long CompairNow(String date) {
		Date d = parseDate(date);
		if (d == null) {
			return 0;
		}
		return System.currentTimeMillis() - d.getTime();
	}

	/** Minutes from date2 to date1 (date1 - date2), 0 when either is not a date. */
	public static long Compair2Date(String date1, String date2) {
		Date d1 = parseDate(date1);
		Date d2 = parseDate(date2);
		if (d1 == null || d2 == null) {
			return 0;
		}
		return (d1.getTime() - d2.getTime()) / 60000;
	}

	/** "刚刚", "5分钟前", "3小时前", "2天前", else the date itself. */
	public static String getTimeFormatText(String date) {
		Date d = parseDate(date);
		if (d == null) {
			return date == null ? "" : date;
		}
		long diff = System.currentTimeMillis() - d.getTime();
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		if (diff < 0) {
			return getFormatDate(date, "yyyy-MM-dd HH:mm");
		}
		if (diff < minute) {
			return "刚刚";
		}
		if (diff < hour) {
			return (diff / minute) + "分钟前";
		}
		if (diff < day) {
			return (diff / hour) + "小时前";
		}
		if (diff < 30 * day) {
			return (diff / day) + "天前";
		}
		return getFormatDate(date, "yyyy-MM-dd");
	}

	/** Month of the date as "M月". */
	public static String getTimeMonth(String date) {
		Date d = parseDate(date);
		if (d == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return (c.get(Calendar.MONTH) + 1) + "月";
	}

	/** Day of month of the date, two digits. */
	public static String getTimeDay(String date) {
		Date d = parseDate(date);
		if (d == null) {
			return "";
		}
		return new SimpleDateFormat("dd", Locale.US).format(d);
	}

	/** Metres as kilometres formatted with the pattern, e.g. (1234, "0.00") gives "1.23". */
	public static String ToKM(float metres, String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(metres / 1000d);
	}

	/** Metres as a distance label in kilometres, e.g. "1.234km". */
	public static String ToKMText(float metres, String pattern) {
		return ToKM(metres, pattern) + "km";
	}

	/** Seconds as "HH:mm:ss". */
	public static String getDurationFormat(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60,
				seconds % 60);
	}

	/** Speed in km/h from metres and seconds; 0 when no time has passed. */
	public static double getSpeed(double metres, float seconds) {
		if (seconds <= 0) {
			return 0;
		}
		return metres / seconds * 3.6;
	}

	/** Pace in minutes per kilometre from a speed in km/h; 0 when standing. */
	public static double getPace(double speed) {
		if (speed <= 0) {
			return 0;
		}
		return 60d / speed;
	}

	/** Kilocalories for moving at speed km/h for the seconds given: weight (kg) x km x 1.036. */
	public static double getCalorie(float seconds, double speed) {
		if (seconds <= 0 || speed <= 0) {
			return 0;
		}
		double weight = 0;
		if (KCSportsApplication.currentUserInfo != null) {
			weight = getStrToDouble(KCSportsApplication.currentUserInfo.getAthleteWeight());
		}
		if (weight <= 0) {
			weight = 60;
		}
		double km = speed * seconds / 3600d;
		return weight * km * 1.036;
	}

	/** Great-circle distance in metres between two points given as latitude, longitude. */
	public static double computeDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
