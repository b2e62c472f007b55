package com.dratanix.sports.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratanix.sports.AppTestSupport;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.UserEntity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FunctionUtilTest extends AppTestSupport {

	private static final long MINUTE = 60 * 1000L;

	/** Date text as the server writes it, the given time before now (negative: after now). */
	private static String ago(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - ms));
	}

	/** "Distance from me" and the run track: both within a few metres of the WGS-84 geodesic. */
	@Test
	public void distancesMatchTheEarth() {
		// People's Square, Shanghai, to a point 1 km north and 1 km east: 1379.62 m on WGS-84
		assertEquals(1379.62, FunctionUtil.computeDistance(31.2304, 121.4737, 31.2394, 121.4837), 3);
		assertEquals(1379.62, FunctionUtil.computeDistance(31.2394, 121.4837, 31.2304, 121.4737), 3);
		assertEquals(0, FunctionUtil.computeDistance(31.2304, 121.4737, 31.2304, 121.4737), 0.001);

		DistanceComputeInterface track = DistanceComputeImpl.getInstance();
		// one GPS hop: 14.618 m on WGS-84; 110.873 m due north
		assertEquals(14.618, track.getShortDistance(31.2304, 121.4737, 31.2305, 121.4738), 0.05);
		assertEquals(110.873, track.getShortDistance(31.2304, 121.4737, 31.2314, 121.4737), 0.5);
		assertEquals(0, track.getShortDistance(31.2304, 121.4737, 31.2304, 121.4737), 0.001);
	}

	/** A run's speed (km/h), pace (min/km) and calories (weight from the profile, else 60 kg). */
	@Test
	public void speedPaceAndCalories() {
		assertEquals(12, FunctionUtil.getSpeed(1000, 300), 1e-9);
		assertEquals(0, FunctionUtil.getSpeed(1000, 0), 0);
		assertEquals(5, FunctionUtil.getPace(12), 1e-9);
		assertEquals(0, FunctionUtil.getPace(0), 0);

		KCSportsApplication.setUserInfo(null);
		assertEquals(60 * 10 * 1.036, FunctionUtil.getCalorie(3600, 10), 1e-6);
		UserEntity runner = new UserEntity();
		runner.setUsername("calorie" + System.nanoTime());
		runner.setAthleteWeight("72.5"); // as the register screen's weight picker writes it
		signIn(runner);
		assertEquals(72.5 * 5 * 1.036, FunctionUtil.getCalorie(1800, 10), 1e-6);
		assertEquals(0, FunctionUtil.getCalorie(0, 10), 0);

		// the running index K = 30 / minutes per 400 m: 15 at 12 km/h, higher when faster
		CalorieCalculate running = CalorieCalculateImpl.getInstance();
		assertEquals(60 * 1 * 15, running.getCalorie(60, 1, 12, 0), 1e-9);
		assertTrue(running.getCalorie(60, 1, 15, 0) > running.getCalorie(60, 1, 12, 0));
		assertEquals(0, running.getCalorie(60, 1, 0, 0), 0);
	}

	/** Event dates against now and each other, and the "time ago" labels of the lists. */
	@Test
	public void dateComparisonsAndTimeAgo() {
		long past = FunctionUtil.CompairNow(ago(60 * MINUTE));
		assertTrue(past >= 60 * MINUTE && past < 61 * MINUTE);
		assertTrue(FunctionUtil.CompairNow(ago(-60 * MINUTE)) < 0);
		assertEquals(0, FunctionUtil.CompairNow(""));

		// an event's end minus its start, in minutes, across the app's date formats
		assertEquals(30, FunctionUtil.Compair2Date("2024-05-01 10:30", "2024-05-01 10:00"));
		assertEquals(-1470, FunctionUtil.Compair2Date("2024-04-30 10:00:00", "2024-05-01 10:30"));
		assertEquals(0, FunctionUtil.Compair2Date("", "2024-05-01 10:00"));

		assertEquals("刚刚", FunctionUtil.getTimeFormatText(ago(10 * 1000L)));
		assertEquals("5分钟前", FunctionUtil.getTimeFormatText(ago(5 * MINUTE + 10 * 1000L)));
		assertEquals("3小时前", FunctionUtil.getTimeFormatText(ago(3 * 60 * MINUTE + MINUTE)));
		assertEquals("2天前", FunctionUtil.getTimeFormatText(ago(2 * 24 * 60 * MINUTE + MINUTE)));
		assertEquals("2024-05-01", FunctionUtil.getTimeFormatText("2024-05-01 10:00:00"));
		assertEquals("不是日期", FunctionUtil.getTimeFormatText("不是日期"));
	}

	/** Numbers from server and form text: empty or invalid text counts as 0. */
	@Test
	public void numbersFromText() {
		assertEquals(0, FunctionUtil.getStrToInt(""));
		assertEquals(0, FunctionUtil.getStrToInt(null));
		assertEquals(0, FunctionUtil.getStrToInt("abc"));
		assertEquals(12, FunctionUtil.getStrToInt(" 12 "));
		assertEquals(3, FunctionUtil.getStrToInt("3.7"));
		assertEquals(1.5f, FunctionUtil.getStrToFloat("1.5"), 0);
		assertEquals(0f, FunctionUtil.getStrToFloat(""), 0);
		assertEquals(0, FunctionUtil.getStrToDouble("NaN"), 0);
	}
}
