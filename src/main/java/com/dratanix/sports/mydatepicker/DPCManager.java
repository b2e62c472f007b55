package com.dratanix.sports.mydatepicker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Month grids for the DatePicker and the set of decorated dates. A grid is cached per month until
 * the decorations change or clearnDATE_CACHE is called.
 */
public class DPCManager {

	private static DPCManager sManager;

	private final Map<String, DPInfo[][]> DATE_CACHE = new HashMap<String, DPInfo[][]>();
	private final Set<String> mDecorBG = new HashSet<String>();

	public static synchronized DPCManager getInstance() {
		if (sManager == null) {
			sManager = new DPCManager();
		}
		return sManager;
	}

	/**
	 * Marks dates for DPDecor.drawDecorBG. Each date is read from its first three numbers as
	 * year, month, day, so "2016-3-5", "2016-03-05" and "2016-03-05 08:30:00" all mark 5 March
	 * 2016; a string with fewer numbers is skipped. Marks add up until clearnDATE_CACHE.
	 */
	public synchronized void setDecorBG(List<String> dates) {
		if (dates != null) {
			for (String date : dates) {
				String key = parseKey(date);
				if (key != null) {
					mDecorBG.add(key);
				}
			}
		}
		DATE_CACHE.clear();
	}

	/** Drops the cached month grids and all decorated dates. */
	public synchronized void clearnDATE_CACHE() {
		DATE_CACHE.clear();
		mDecorBG.clear();
	}

	/**
	 * The month (1-12) as 6 weeks of 7 days, Sunday first. Cells outside the month have strG ""
	 * and no flags set; a day's strG is its number, strF is "".
	 */
	public synchronized DPInfo[][] obtainDPInfo(int year, int month) {
		String cacheKey = year + ":" + month;
		DPInfo[][] grid = DATE_CACHE.get(cacheKey);
		if (grid != null) {
			return grid;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar today = Calendar.getInstance();
		boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month - 1;
		grid = new DPInfo[6][7];
		for (int i = 0; i < 42; i++) {
			DPInfo info = new DPInfo();
			int day = i - offset + 1;
			if (day >= 1 && day <= days) {
				int column = i % 7;
				info.strG = String.valueOf(day);
				info.strF = "";
				info.isWeekend = column == 0 || column == 6;
				info.isToday = thisMonth && today.get(Calendar.DAY_OF_MONTH) == day;
				info.isDecorBG = mDecorBG.contains(year + "-" + month + "-" + day);
			} else {
				info.strG = "";
				info.strF = "";
			}
			grid[i / 7][i % 7] = info;
		}
		DATE_CACHE.put(cacheKey, grid);
		return grid;
	}

	private static String parseKey(String date) {
		if (date == null) {
			return null;
		}
		int[] parts = new int[3];
		int n = 0;
		for (String part : date.trim().split("\\D+")) {
			if (part.length() > 0 && n < 3) {
				try {
					parts[n++] = Integer.parseInt(part);
				} catch (NumberFormatException e) {
					return null;
				}
			}
		}
		return n == 3 ? parts[0] + "-" + parts[1] + "-" + parts[2] : null;
	}
}
