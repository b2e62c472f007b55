/*
 * Builds a province, city and district picker in a Robolectric activity, shows it, and moves its
 * three wheels with synthetic finger drags. The wheels are found by position in the popup's
 * content view: its second child holds the three wheels, and the test clicks the first child's
 * first child as the confirm control. After each drag, the later wheels must hold the entries from
 * the nested lists for the current pick, starting at their first item. The click reports the three
 * indices to the listener and closes the popup.
 */
package com.dratanix.sports.util.pickerview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dratanix.sports.AppTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class OptionsPopupWindowTest extends AppTestSupport {

	private static ArrayList<String> items(String... names) {
		return new ArrayList<String>(Arrays.asList(names));
	}

	/** Drags the wheel by the given number of items, as a finger does (up moves to later items). */
	private static void drag(WheelView wheel, int items) {
		// Treats each item as 36 dp tall, so at density 1 a drag of 2 moves the finger from y 400
		// to 328; a negative count moves it down.
		float step = 36 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400 - items * step, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400 - items * step, 0));
	}

	private static String shown(WheelView wheel) {
		return wheel.getAdapter().getItem(wheel.getCurrentItem());
	}

	/** Linked wheels (province, city, district): a pick in one wheel sets the next one's items. */
	@Test
	public void linkedWheelsFollowThePickAndConfirmReportsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		OptionsPopupWindow popup = new OptionsPopupWindow(activity);
		// cities.get(i) lists province i's cities and districts.get(i).get(j) lists city j's
		// districts, so each inner list must line up with the list above it.
		ArrayList<ArrayList<String>> cities = new ArrayList<ArrayList<String>>(Arrays.asList(
				items("东城", "西城"), items("黄浦", "徐汇", "浦东"), items("广州", "深圳")));
		ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<ArrayList<ArrayList<String>>>(Arrays.asList(
				new ArrayList<ArrayList<String>>(Arrays.asList(items("东华门"), items("金融街"))),
				new ArrayList<ArrayList<String>>(Arrays.asList(items("外滩"), items("徐家汇"), items("陆家嘴", "张江", "川沙"))),
				new ArrayList<ArrayList<String>>(Arrays.asList(items("天河", "越秀"), items("南山", "福田")))));
		popup.setPicker(items("北京", "上海", "广东"), cities, districts, true);
		// An array so the anonymous listener can write to it; it stays all zero until confirm is
		// clicked.
		final int[] picked = new int[3];
		popup.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				picked[0] = options1;
				picked[1] = option2;
				picked[2] = options3;
			}
		});
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		assertTrue(popup.isShowing());

		ViewGroup root = (ViewGroup) popup.getContentView();
		ViewGroup row = (ViewGroup) root.getChildAt(1);
		WheelView province = (WheelView) row.getChildAt(0);
		WheelView city = (WheelView) row.getChildAt(1);
		WheelView district = (WheelView) row.getChildAt(2);

		drag(province, 2);
		assertEquals("广东", shown(province));
		assertEquals(2, city.getAdapter().getItemsCount());
		assertEquals("广州", shown(city));
		assertEquals("天河", shown(district));
		drag(city, 1);
		assertEquals("南山", shown(district));
		drag(district, 1);
		assertEquals("福田", shown(district));

		// moving an earlier wheel starts the later ones from their first item again
		drag(province, -1);
		assertEquals("黄浦", shown(city));
		assertEquals("外滩", shown(district));
		// Moves from 黄浦 at index 0 to 浦东 at index 2, whose districts are 陆家嘴, 张江 and 川沙, so the
		// district drag then lands on 川沙.
		drag(city, 2);
		drag(district, 2);
		assertEquals("川沙", shown(district));

		((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
		// 上海 is province 1, 浦东 is city 2 in its list and 川沙 is district 2 in 浦东's.
		assertArrayEquals(new int[] { 1, 2, 2 }, picked);
		assertFalse(popup.isShowing());
	}
}
