package com.dratanix.sports.mydatepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class DPCManagerTest {

	/** The check-in calendar's month grid: Sunday first, the 1st under its weekday. */
	@Test
	public void monthGridStartsOnTheRightWeekday() {
		DPCManager manager = DPCManager.getInstance();
		manager.clearnDATE_CACHE();

		DPInfo[][] march2016 = manager.obtainDPInfo(2016, 3); // 1 March 2016 was a Tuesday
		assertEquals("", march2016[0][1].strG);
		assertEquals("1", march2016[0][2].strG);
		assertTrue(march2016[0][6].isWeekend);
		assertEquals("31", march2016[4][4].strG);
		assertEquals("", march2016[4][5].strG);

		DPInfo[][] february2015 = manager.obtainDPInfo(2015, 2); // a Sunday, 28 days
		assertEquals("1", february2015[0][0].strG);
		assertEquals("28", february2015[3][6].strG);
		assertEquals("", february2015[4][0].strG);
		assertEquals("29", manager.obtainDPInfo(2016, 2)[4][1].strG);
	}

	/** Check-in dates as the server lists them mark their days, also in a grid shown before. */
	@Test
	public void checkInDatesAreMarked() {
		DPCManager manager = DPCManager.getInstance();
		manager.clearnDATE_CACHE();
		assertFalse(manager.obtainDPInfo(2016, 3)[0][6].isDecorBG);

		manager.setDecorBG(Arrays.asList("2016-03-05", "2016-03-08 08:30:00"));
		DPInfo[][] march = manager.obtainDPInfo(2016, 3);
		assertTrue(march[0][6].isDecorBG);
		assertTrue(march[1][2].isDecorBG);
		assertFalse(march[1][1].isDecorBG);
		assertFalse(manager.obtainDPInfo(2016, 4)[1][2].isDecorBG); // 5 April

		// the screen clears the marks before it sets a new list
		manager.clearnDATE_CACHE();
		manager.setDecorBG(Collections.singletonList("2016-03-06"));
		assertFalse(manager.obtainDPInfo(2016, 3)[0][6].isDecorBG);
	}
}
