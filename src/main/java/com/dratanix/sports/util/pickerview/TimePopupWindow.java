/*
 * Builds a date or date-time picker on top of WheelPopupWindow, mapping each wheel's index to a
 * calendar field. The year is the index plus START_YEAR, the month is the zero-based Calendar
 * month and the day is the index plus one. Changing the year or month wheel rebuilds the day list
 * through updateDays, and onConfirm turns the indexes back into a Date through selected.
 */
package com.dratanix.sports.util.pickerview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Wheels for year (START_YEAR..END_YEAR), month and day, plus hour and minute for Type.ALL. The
 * day wheel follows the chosen year and month. Confirm reports the chosen time (seconds 0).
 */
public class TimePopupWindow extends WheelPopupWindow {

	public enum Type {
		ALL, YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	static final int START_YEAR = 1900;
	static final int END_YEAR = 2100;

	private final WheelView mYear;
	private final WheelView mMonth;
	private final WheelView mDay;
	private final WheelView mHour;
	private final WheelView mMinute;
	private OnTimeSelectListener mListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		mYear = addWheel();
		mMonth = addWheel();
		mDay = addWheel();
		mHour = addWheel();
		mMinute = addWheel();
		// The year wheel holds 201 items, so index 0 is START_YEAR.
		mYear.setAdapter(new WheelView.ItemsAdapter(numbers(START_YEAR, END_YEAR, "%d")));
		mMonth.setAdapter(new WheelView.ItemsAdapter(numbers(1, 12, "%02d")));
		mHour.setAdapter(new WheelView.ItemsAdapter(numbers(0, 23, "%02d")));
		mMinute.setAdapter(new WheelView.ItemsAdapter(numbers(0, 59, "%02d")));
		mYear.setLabel("年");
		mMonth.setLabel("月");
		mDay.setLabel("日");
		mHour.setLabel("时");
		mMinute.setLabel("分");
		if (type != Type.ALL) {
			mHour.setVisibility(View.GONE);
			mMinute.setVisibility(View.GONE);
		}
		OnWheelChangedListener updateDays = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		mYear.addChangingListener(updateDays);
		mMonth.addChangingListener(updateDays);
		// The picker starts on the current time, and the day wheel first gets its items here
		// through updateDays.
		setTime(new Date());
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		mListener = listener;
	}

	/** Shows the popup with the wheels set to date (the year clamped to the wheel's range). */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		setTime(date);
		showAtLocation(parent, gravity, x, y);
	}

	private void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// A year outside the range is clamped by setCurrentItem, so 1850 shows as START_YEAR.
		mYear.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
		mMonth.setCurrentItem(c.get(Calendar.MONTH));
		// The day wheel must hold the right month's items before its index is set, or
		// setCurrentItem would clamp against the old count. This explicit call covers a year and
		// month that did not change and so fired no listener.
		updateDays();
		mDay.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		mHour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		mMinute.setCurrentItem(c.get(Calendar.MINUTE));
	}

	@Override
	void onConfirm() {
		if (mListener != null) {
			mListener.onTimeSelect(selected().getTime());
		}
	}

	/** The wheels' time; hour and minute are 0 for YEAR_MONTH_DAY. */
	private Calendar selected() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// The hour wheel's visibility stands in for the Type, since only ALL leaves it shown.
		boolean all = mHour.getVisibility() == View.VISIBLE;
		c.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), mDay.getCurrentItem() + 1,
				all ? mHour.getCurrentItem() : 0, all ? mMinute.getCurrentItem() : 0, 0);
		return c;
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Day 1 keeps the set from rolling into another month, and clear() drops leftover time
		// fields. February of a leap year gives 29 day items, and a day index left at 30 is
		// clamped to 28 by setAdapter.
		c.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), 1);
		mDay.setAdapter(new WheelView.ItemsAdapter(numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d")));
	}

	private static List<String> numbers(int from, int to, String format) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			// Locale.US keeps the digits ASCII whatever the device locale; "%02d" turns 5 into
			// "05".
			list.add(String.format(Locale.US, format, i));
		}
		return list;
	}
}
