/*
 * Tests CacheDbAgent on the application's cache database through KCSportsApplication.cacheDbAgent.
 * Run records are built by record() and stored by run(), and the totals of the signed-in user's
 * UserEntity are then checked. record() reads KCSportsApplication.currentUserInfo, so each sport
 * test signs in a user before storing anything. The friend test checks that one bulk insert
 * replaces the list, while single inserts and deletes change it one name at a time.
 */
package com.dratanix.sports.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratanix.sports.AppTestSupport;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.FriendEntity;
import com.dratanix.sports.entity.SportRecordCatEntity;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.UserEntity;

import org.junit.Test;

import java.util.Arrays;

public class CacheDbAgentTest extends AppTestSupport {

	/** A logged-in user the server does not know, so no start-up download touches its rows. */
	private static UserEntity localUser(String name) {
		UserEntity user = new UserEntity();
		// A nanoTime suffix makes each user, and so the record ids and totals keyed by the name,
		// unique across tests.
		user.setUsername(name + System.nanoTime());
		return signIn(user);
	}

	/** A run's record as MySportService fills it. */
	private static SportRecordEntity record(String id, String activityId, int cat, float metres, float seconds) {
		SportRecordEntity r = new SportRecordEntity();
		r.setRecordId(id);
		r.setActivityId(activityId);
		// Reads the signed-in user, so a user must be signed in before any record is built.
		r.setUsername(KCSportsApplication.currentUserInfo.getUsername());
		r.setRecord_Date("2024-05-01 07:00:00");
		r.setRecord_Sport_Cat(cat);
		r.setRecord_Sport_Distance(metres);
		r.setRecord_Sport_Totaltime(seconds);
		r.setStatus("pending");
		r.setRecordType("personal");
		r.setLastImage("");
		return r;
	}

	/** A personal run as the run screens store it: header, details per fix, then the finish. */
	private static void run(String id, float metres, float seconds) {
		CacheDbAgent db = KCSportsApplication.cacheDbAgent;
		// The header starts with zero distance and time, event id "0" and category 6.
		SportRecordEntity r = record(id, "0", 6, 0, 0);
		assertTrue(db.insertSportRecordHeader(r));
		// Two detail rows store the halfway and final readings, 10 and 20 minutes after the start.
		r.setRecord_Sport_Distance(metres / 2);
		r.setRecord_Sport_Totaltime(seconds / 2);
		r.setRecord_Date("2024-05-01 07:10:00");
		assertTrue(db.insertSportRecordDetail(r));
		r.setRecord_Sport_Distance(metres);
		r.setRecord_Sport_Totaltime(seconds);
		r.setRecord_Date("2024-05-01 07:20:00");
		assertTrue(db.insertSportRecordDetail(r));
		r.setStatus("saved");
		// The finish is told whether a totals row for category "6" already exists. The first run
		// of a new user gets false and the second gets true.
		boolean hasRecord = db.checkExistSportRecordCat("6", r.getUsername());
		assertTrue(db.finishPsersonalSport(r, hasRecord));
	}

	/** Two finished runs: each keeps its details, and both add up in the category totals. */
	@Test
	public void finishedRunsAddUpInTheirCategory() {
		UserEntity me = localUser("runner");
		CacheDbAgent db = KCSportsApplication.cacheDbAgent;
		// A new local user starts with no totals row, so the first finish takes the path without
		// one.
		assertFalse(db.checkExistSportRecordCat("6", me.getUsername()));
		run("run1-" + me.getUsername(), 1200, 600);
		run("run2-" + me.getUsername(), 800, 400);

		SportRecordCatEntity total = db.getOneSportRecordCat("6");
		// The totals add up both runs: 1200 + 800 = 2000 m and 600 + 400 = 1000 for the time, with
		// 2 runs.
		assertEquals(2000f, total.getCatTotalDistance(), 0.01);
		assertEquals(1000f, total.getCatTotalHours(), 0.01);
		assertEquals(2f, total.getCatTotalTimes(), 0);
		// The finish also updates the signed-in UserEntity in memory, not only the database row.
		assertEquals(2, me.getSportTotalTimes());
		assertEquals(2000f, me.getAthleteRuningCount(), 0.01);

		assertEquals(2, db.getSportRecords().size());
		assertEquals(1200f, db.getOneSportRecord("run1-" + me.getUsername()).getRecord_Sport_Distance(), 0.01);
		// Each run keeps its own two detail rows.
		assertEquals(2, db.getSportRecordDetail("run1-" + me.getUsername()).size());
		String upload = db.getSportRecordsString("personal");
		// The upload string must name both runs and use "|" as a separator.
		assertTrue(upload, upload.contains("run1-") && upload.contains("run2-") && upload.contains("|"));
	}

	/** A second run on the same day adds no sport day; a run on the next day adds one. */
	@Test
	public void sportDaysCountEachDayOnce() {
		UserEntity me = localUser("daily");
		CacheDbAgent db = KCSportsApplication.cacheDbAgent;
		run("day1a-" + me.getUsername(), 1000, 300);
		// Both runs are dated 2024-05-01, so the second adds no sport day.
		run("day1b-" + me.getUsername(), 1000, 300);
		assertEquals(1f, me.getAthleteSportDays(), 0);

		SportRecordEntity next = record("day2-" + me.getUsername(), "0", 6, 0, 0);
		assertTrue(db.insertSportRecordHeader(next));
		next.setRecord_Sport_Distance(500);
		next.setRecord_Sport_Totaltime(200);
		// A finish dated 2024-05-02 adds a second day, even though this run has no detail rows.
		next.setRecord_Date("2024-05-02 07:20:00");
		next.setStatus("saved");
		assertTrue(db.finishPsersonalSport(next, db.checkExistSportRecordCat("6", me.getUsername())));
		assertEquals(2f, me.getAthleteSportDays(), 0);
	}

	/** An event run keeps one header per event and user; each saved fix adds a track point. */
	@Test
	public void eventRunKeepsOneHeaderPerEvent() {
		UserEntity me = localUser("teamrunner");
		CacheDbAgent db = KCSportsApplication.cacheDbAgent;
		assertTrue(db.insertSportRecordHeader(record("a1", "77", 6, 0, 0)));
		// Two headers for event "77" and the same user are stored, and the lookup returns the
		// later one, a2.
		assertTrue(db.insertSportRecordHeader(record("a2", "77", 6, 0, 0)));
		assertEquals("a2", db.getExistSportRecordId("", "77", me.getUsername()));

		SportRecordEntity fix = record("a2", "77", 6, 300, 120);
		fix.setRecord_Sport_Lat(31.2304);
		fix.setRecord_Sport_Lng(121.4737);
		// Each update with true adds a track point and overwrites the header's distance, so the
		// last value is 450.
		assertTrue(db.updateSportRecordHeader2(fix, true));
		fix.setRecord_Sport_Distance(450);
		fix.setRecord_Sport_Lat(31.2314);
		fix.setRecord_Date("2024-05-01 07:05:00");
		assertTrue(db.updateSportRecordHeader2(fix, true));

		assertEquals(450f, db.getOneSportRecord("77", me.getUsername()).getRecord_Sport_Distance(), 0.01);
		assertEquals(2, db.getMyActivityLocations("77").size());
		// Track points come back in the order they were saved, so the second has the moved
		// latitude.
		assertEquals(31.2314, db.getMyActivityLocations("77").get(1).latitude, 1e-9);
	}

	/** Friends cached from the server, added one by one, found and removed by name. */
	@Test
	public void friendsAreCachedAndFound() {
		CacheDbAgent db = KCSportsApplication.cacheDbAgent;
		String tag = String.valueOf(System.nanoTime());
		assertTrue(db.insertFriends(Arrays.asList(friend("ann" + tag), friend("bob" + tag))));
		assertTrue(db.existFriend("ann" + tag));
		assertFalse(db.existFriend("cat" + tag));

		AthleteEntity cat = new AthleteEntity();
		cat.setAthleteId("3");
		cat.setAthleteName("cat" + tag);
		assertTrue(db.insertFriend(cat));
		assertTrue(db.existFriend("cat" + tag));
		assertTrue(db.deleteFriend("ann" + tag));
		assertFalse(db.existFriend("ann" + tag));

		// a new download replaces the whole list
		assertTrue(db.insertFriends(Arrays.asList(friend("dan" + tag))));
		// Bob is gone and Dan is present, because the bulk insert replaced the whole list.
		assertFalse(db.existFriend("bob" + tag));
		assertTrue(db.existFriend("dan" + tag));
	}

	private static FriendEntity friend(String name) {
		FriendEntity f = new FriendEntity();
		// The id is the first three characters of the name, for example "ann" for "ann123", so the
		// name must have at least three characters.
		f.setFriendId(name.substring(0, 3));
		f.setFriendName(name);
		return f;
	}
}
