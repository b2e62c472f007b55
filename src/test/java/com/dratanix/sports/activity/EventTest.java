/*
 * Robolectric tests that drive the event screens against a running server. They cover the newest
 * list with its filter and offline cache, the created and attended lists, the create-and-edit
 * wizard, detail updates, refused group creation, the limit wheels, default times and SOS. Each
 * test first arranges users and events through the EventSupport helpers. It then builds screens by
 * hand from the intents the previous screen started, clicks, and uses waitFor for asynchronous
 * loads. Static fields of KCSportsApplication and ActivityNewestFragment carry state between
 * screens and tests, so tests that change them set them back.
 */
package com.dratanix.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.MainActivity;
import com.dratanix.sports.R;
import com.dratanix.sports.daoju.DaoJuMyDaoJuActivity;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.group.AthleteDetailActivity;
import com.dratanix.sports.server.ServerTestRunner;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;
import com.dratanix.sports.yuntongxun.ui.SDKCoreHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EventTest extends EventSupport {

	/** J24: the newest list shows new events; the filter narrows it; offline it shows the cached list. */
	@Test
	public void newestListFiltersAndFallsBackToCache() throws Exception {
		UserEntity owner = logIn(newUser("Org"));
		KCSportsApplication.needRefreshScreen = false;
		// A nanoTime tag keeps these titles unique, so events left by other tests never match the
		// keyword or the title checks.
		String tag = "n" + System.nanoTime();
		// The three events differ in one way each: the first two differ in category and the third
		// in area. A filter on area, category and keyword therefore leaves only the first.
		createEvent(owner, tag + "跑", "6", "上海市");
		createEvent(owner, tag + "骑", "7", "上海市");
		createEvent(owner, tag + "京", "6", "北京市");
		// The filter screen's category grid is filled from the cache database, so the categories
		// must be there before it opens.
		waitFor("the sport categories", () -> KCSportsApplication.cacheDbAgent.getSportCats().size() > 0);

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The newest list is looked up only after this tab click, and listOf waits until the view
		// exists.
		main.get().findViewById(R.id.buttom_myaccount).performClick();
		final ListView list = listOf(main.get(), R.id.lv_newestactivity_listview);
		// containsAll, not equals, because the unfiltered list may also show events from other
		// users.
		waitFor("the newest events", () -> titles(list).containsAll(list(tag + "跑", tag + "骑", tag + "京")));
		// The same first page (offset 0, empty filters) is fetched directly, so its hot events
		// give the count the carousel adapter must have.
		List<ActivityEntity> hottest = new KcServiceImpl().loadNewestActivities(owner.getUsername(), owner.getUserpwd(),
				0, "", "", "").getHotActivities();
		ChildViewPagerAuto carousel = (ChildViewPagerAuto) main.get().findViewById(R.id.vp);
		assertEquals(hottest.size(), carousel.getAdapter().getCount());
		// A down and an up 50 ms apart that move only 2 px and 1 px count as a tap, not a swipe,
		// so the carousel opens the first hot event.
		carousel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		carousel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 12, 11, 0));
		Intent hot = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ActivityDetailActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals(hottest.get(0).getActivityId(), hot.getStringExtra("activityid"));

		main.get().findViewById(R.id.bntFilter).performClick();
		// Robolectric only records started activities, so the filter screen is built from the
		// recorded intent.
		Intent filterIntent = shadowOf(main.get()).getNextStartedActivity();
		ActivityFilterActivity filter = Robolectric.buildActivity(ActivityFilterActivity.class, filterIntent).setup().get();
		((Spinner) filter.findViewById(R.id.spinner1)).setSelection(1);
		// Idling the main looper runs the selection callback the spinner posted before the next
		// spinner changes.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) filter.findViewById(R.id.spinner2)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		GridView cats = (GridView) filter.findViewById(R.id.grid_sprot_cats);
		// The category cell is clicked through the view its adapter draws, found by its name.
		for (int i = 0; i < cats.getAdapter().getCount(); i++)
			if (((ActivityCatEntity) cats.getAdapter().getItem(i)).getCatName().equals("跑步"))
				cats.getAdapter().getView(i, null, cats).performClick();
		((EditText) filter.findViewById(R.id.txtKeyword)).setText(tag);
		// Confirming must finish the filter screen; the main screen reads the choice on its
		// resume.
		filter.findViewById(R.id.textView_right).performClick();
		assertTrue(filter.isFinishing());

		// Pausing and resuming makes the newest list reload with the stored filter.
		main.pause().resume();
		// Only the first event matches area, category and tag, so the list must equal exactly that
		// one title.
		waitFor("the filtered list", () -> titles(list).equals(list(tag + "跑")));
		assertEquals("同城活动(上海市)", text(main.get().findViewById(R.id.lblHeaderTitle)));

		// The filter lives in static fields that outlive the screen. They are cleared so the
		// offline screen, and later tests, start unfiltered.
		ActivityNewestFragment.filterAreas = "";
		ActivityNewestFragment.filterCats = "";
		ActivityNewestFragment.keyword = "";
		KCSportsApplication.needRefreshScreen = false;
		// A netWorkType of -1 makes the new main screen take the offline path. The finally block
		// puts back 0 so later tests go online.
		KCSportsApplication.netWorkType = -1;
		try {
			MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
			offline.findViewById(R.id.buttom_myaccount).performClick();
			ListView cached = listOf(offline, R.id.lv_newestactivity_listview);
			// Offline, the list must show what was last loaded, which is the filtered single
			// event, not the three new ones.
			waitFor("the cached list", () -> titles(cached).equals(list(tag + "跑")));
		} finally {
			KCSportsApplication.netWorkType = 0;
		}
	}

	/** J25: my created and attended lists, and another athlete's lists from the profile, open the event's detail. */
	@Test
	public void myCreatedAndAttendedLists() throws Exception {
		// Bob is only created; Alice is the logged-in user whose lists are checked.
		UserEntity bob = newUser("Bob");
		UserEntity alice = logIn(newUser("Alice"));
		KCSportsApplication.needRefreshScreen = false;
		String tag = "m" + System.nanoTime();
		createEvent(alice, tag + "我的", "6", "上海市");
		String his = createEvent(bob, tag + "他的", "6", "上海市");
		// Bob invites Alice and she accepts, which puts Bob's event on her attended list.
		friendOp(bob, "teamleader_invite_activity_request", alice.getUsername(), his);
		friendOp(alice, "accept_activity_request", bob.getUsername(), his);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttom_myaccount).performClick();
		waitFor("the pager", () -> main.findViewById(R.id.pager) != null);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		ListView created = listOf(main, R.id.lv_mycreatedactivity_listview);
		ListView attended = listOf(main, R.id.lv_myattendactivity_listview);
		// equals holds because both users are new and have only these events.
		waitFor("my created event", () -> titles(created).equals(list(tag + "我的")));
		waitFor("my attended event", () -> titles(attended).equals(list(tag + "他的")));
		assertEquals("跑步", text(row(created, tag + "我的").findViewById(R.id.lblActivityCat)));

		AthleteDetailActivity profile = Robolectric.buildActivity(AthleteDetailActivity.class,
				new Intent().putExtra("athleteName", bob.getUsername())).setup().get();
		waitFor("Bob's profile", () -> text(profile.findViewById(R.id.txt_Athlete_NickName)).equals("Bob"));
		// Both profile buttons start ActivityMyActivity; the intent each starts decides the header
		// and the list it loads.
		profile.findViewById(R.id.rt_AthleteAttend).performClick();
		ActivityMyActivity attend = Robolectric.buildActivity(ActivityMyActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		assertEquals("Bob参与的活动", text(attend.findViewById(R.id.header_title)));
		profile.findViewById(R.id.rt_AthleteCreated).performClick();
		ActivityMyActivity my = Robolectric.buildActivity(ActivityMyActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		assertEquals("Bob创建的活动", text(my.findViewById(R.id.header_title)));
		ListView his_ = listOf(my, R.id.lv_myactivity_listview);
		waitFor("Bob's created event", () -> titles(his_).equals(list(tag + "他的")));
		reloadKeepsRowsMeanwhile((PullToRefreshListView) my.findViewById(R.id.lv_myactivity_listview));
		// The click goes to the row's inner llActivity view, which must open the detail screen
		// with the event id.
		row(his_, tag + "他的").findViewById(R.id.llActivity).performClick();
		Intent detail = shadowOf(my).getNextStartedActivity();
		assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(his, detail.getStringExtra("activityid"));
	}

	/** J26: an event with photo, times, place, an age limit and an invitation (each step checked), then edited. */
	@Test
	public void createEventWithLimitsAndInvitationThenEdit() throws Exception {
		UserEntity bob = newUser("Bob");
		UserEntity alice = logIn(newUser("Alice"));
		// Making Bob a friend puts him in the list of friends the wizard offers to invite.
		friendOp(alice, "add_friend", bob.getUsername(), "");
		// The IM log-in is needed because the event's IM group and meeting ids are checked later.
		imLogin(alice);
		FolderManager.createFolder();
		KCSportsApplication.currentLat = 31.23;
		KCSportsApplication.currentLng = 121.47;
		waitFor("the sport categories", () -> KCSportsApplication.cacheDbAgent.getSportCats().size() > 0);
		String title = "c" + System.nanoTime();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttom_myaccount).performClick();
		waitFor("the add button", () -> main.findViewById(R.id.bntAddactivity) != null);
		main.findViewById(R.id.bntAddactivity).performClick();
		ActivityAddActivity add = Robolectric.buildActivity(ActivityAddActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		View next = add.findViewById(R.id.textView_right);
		// The first step is refused without a photo, even before the title is checked.
		next.performClick();
		assertEquals("有一张活动图片才能更吸引人参加哦。", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.img_activity).performClick();
		// The dialog's second option opens the gallery, which is answered with a made-up content
		// URI.
		ShadowAlertDialog.getLatestDialog().getWindow().findViewById(R.id.tv_content2).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(add).getNextStartedActivityForResult();
		shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// After the gallery, the screen asks for a crop that writes to EXTRA_OUTPUT. No crop app
		// runs, so the test writes an 8×8 PNG there itself before returning RESULT_OK.
		ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
		File photo = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// With a photo, the next refusal is the missing title, which shows the checks run in
		// order.
		next.performClick();
		assertEquals("请输入活动标题", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.txtTitle)).setText(title);
		((EditText) add.findViewById(R.id.txtDetail)).setText("一起跑步");
		add.findViewById(R.id.rt_ActivityCat).performClick();
		pick("跑步");
		next.performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_step2).getVisibility());

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The start time is read from the label the screen filled with its default.
		Date start = f.parse(text(add.findViewById(R.id.lblStartDate)));
		add.findViewById(R.id.rt_ActivityEndDate).performClick();
		// An end time one hour before the start breaks the 30-minute minimum gap, so the step is
		// refused.
		pickTime(new Date(start.getTime() - 3600000L));
		next.performClick();
		assertEquals("活动时间间隔不能小于30分钟.", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.rt_ActivityEndDate).performClick();
		// An end time two hours after the start is accepted; it is checked later on the server
		// copy.
		pickTime(new Date(start.getTime() + 2 * 3600000L));

		add.findViewById(R.id.rt_ActivityLocation).performClick();
		ShadowActivity.IntentForResult where = shadowOf(add).getNextStartedActivityForResult();
		// The place screen is built from the for-result intent, and its result intent is handed
		// back by hand.
		ActivityAddLocationActivity place = Robolectric.buildActivity(ActivityAddLocationActivity.class, where.intent)
				.setup().get();
		ListView places = (ListView) place.findViewById(R.id.lst_address);
		waitFor("the places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
		row(places, "淮海路跑鞋店铺").findViewById(R.id.llAddress).performClick();
		shadowOf(add).receiveResult(where.intent, Activity.RESULT_OK, shadowOf(place).getResultIntent());
		assertEquals("淮海路跑鞋店铺", text(add.findViewById(R.id.lblLocation)));

		add.findViewById(R.id.rt_Limited2).performClick();
		ShadowActivity.IntentForResult limit = shadowOf(add).getNextStartedActivityForResult();
		ActivityAddLimitedActivity limits = Robolectric.buildActivity(ActivityAddLimitedActivity.class, limit.intent)
				.setup().get();
		// The switch turns the limits on before the age wheels can be used.
		limits.findViewById(R.id.slideSwitchLimited).performClick();
		limits.findViewById(R.id.rt_Age).performClick();
		// A lower age of 18 and an upper age of 19 make the label read 18岁到19岁.
		pick("18", "19");
		assertEquals("18岁到19岁", text(limits.findViewById(R.id.lblAge)));
		limits.findViewById(R.id.header_right).performClick();
		shadowOf(add).receiveResult(limit.intent, Activity.RESULT_OK, shadowOf(limits).getResultIntent());
		assertEquals("活动已设定限制", text(add.findViewById(R.id.lblLimited2)));

		// This step opens the friend list used for invitations.
		next.performClick();
		ListView friends = (ListView) add.findViewById(R.id.lst_friend);
		waitFor("the friends to invite", () -> friends.getAdapter() != null && friends.getAdapter().getCount() > 0);
		row(friends, "Bob").findViewById(R.id.bntRequestAdd_invite).performClick();
		// The last click starts the upload service. runService runs it, because Robolectric only
		// records service starts.
		next.performClick();
		runService();
		waitFor("the add screen to close", add::isFinishing);

		// The id is read from the node the app kept while creating it, since the screen has
		// closed.
		String id = KCSportsApplication.creatingActivitynode.getActivityId();
		ActivityEntity made = detailOf(alice, id);
		assertEquals(title, made.getActivityTitle());
		assertEquals("淮海路跑鞋店铺", made.getActivityLocation());
		assertEquals(f.format(new Date(start.getTime() + 2 * 3600000L)), made.getActivityEndDate());
		assertTrue(made.getActivityLimited());
		assertEquals("18", made.getLimitedObject().getLimited_Age1());
		assertEquals("19", made.getLimitedObject().getLimited_Age2());
		// A thumb path under /crm_files/ shows the cropped photo was uploaded with the event.
		assertTrue(made.getActivityThumb().contains("/crm_files/"));
		assertEquals("invited", joinStatus(made, bob.getUsername()));
		// The group and meeting ids are filled in after the save, so the test waits for them
		// rather than asserting.
		waitFor("the event's IM group and meeting", () -> !detailOf(alice, id).getActivityGroupId().equals("")
				&& !detailOf(alice, id).getActivityMeetingId().equals(""));

		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", id)).setup().get();
		TextView shownTitle = shownTitle(detail);
		waitFor("the detail", () -> shownTitle.getText().toString().equals(title));
		detail.findViewById(R.id.bntEdit).performClick();
		ActivityAddActivity edit = Robolectric.buildActivity(ActivityAddActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals(title, text(edit.findViewById(R.id.txtTitle)));
		((EditText) edit.findViewById(R.id.txtTitle)).setText(title + "改");
		int allowed = made.getActivityAllowMans();
		// A prop is bought through the service so the prop screen has one for the edit to use.
		new KcServiceImpl().buyDaoJu(alice.getUsername(), alice.getUserpwd(), "action_buy_daoju", alice.getUserid(),
				"accept_activity_request", "2", "1", "0");
		edit.findViewById(R.id.bntAllowMan).performClick();
		ShadowActivity.IntentForResult prop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(DaoJuMyDaoJuActivity.class.getName(), prop.intent.getComponent().getClassName());
		// The prop screen's answer is faked with daojuid "2".
		shadowOf(edit).receiveResult(prop.intent, Activity.RESULT_OK, new Intent(prop.intent).putExtra("daojuid", "2"));
		// The capacity label must rise by 2: for example, an allowed count of 10 must read 12人.
		waitFor("the raised capacity", () -> text(edit.findViewById(R.id.lblAllowMan))
				.equals((allowed + 2) + "人"));
		edit.findViewById(R.id.textView_right).performClick();
		runService();
		waitFor("the edit screen to close", edit::isFinishing);
		// The detail screen is still open and must show the new title once the edit is saved.
		waitFor("the edited title", () -> shownTitle.getText().toString().equals(title + "改"));
		assertEquals(title + "改", detailOf(alice, id).getActivityTitle());
		assertEquals(allowed + 2, detailOf(alice, id).getActivityAllowMans());
	}

	/** An event's detail reloads on an update that comes before its first load, and once closed ignores later ones. */
	@Test
	public void detailUpdatesBeforeLoadAndAfterClose() throws Exception {
		UserEntity owner = logIn(newUser("Upd"));
		imLogin(owner);
		String title = "u" + System.nanoTime();
		String id = createEvent(owner, title, "6", "上海市");
		// as on a fresh start, no detail screen has handled a message yet
		ActivityDetailActivity.theActivity = null;
		// The update broadcast is sent and delivered right after setup, inside the same block, so
		// it arrives before the first load.
		ActivityController<ActivityDetailActivity> screen = ServerTestRunner.whileBusy(() -> {
			ActivityController<ActivityDetailActivity> opened = Robolectric.buildActivity(ActivityDetailActivity.class,
					new Intent().putExtra("activityid", id)).setup();
			opened.get().sendBroadcast(new Intent("com.hcit.sport.updataActivity"));
			shadowOf(Looper.getMainLooper()).idle();
			return opened;
		});
		TextView shownTitle = shownTitle(screen.get());
		waitFor("the detail", () -> shownTitle.getText().toString().equals(title));
		// After the screen is destroyed, a later broadcast must be ignored; the test fails only if
		// handling it throws.
		screen.pause().stop().destroy();
		screen.get().getApplicationContext().sendBroadcast(new Intent("action_created_activity_node"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An owner whose IM session is gone is refused the event's group a few times, not without end. */
	@Test
	public void refusedGroupCreationStops() throws Exception {
		UserEntity owner = logIn(newUser("Off"));
		// Releasing the IM SDK leaves the owner without a session, so each group creation is
		// refused.
		SDKCoreHelper.release();
		String title = "g" + System.nanoTime();
		String id = createEvent(owner, title, "6", "上海市");
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", id)).setup().get();
		TextView shownTitle = shownTitle(detail);
		waitFor("the detail", () -> shownTitle.getText().toString().equals(title));
		// At least four refusals are awaited, then 1.5 s more passes. The count must still be
		// exactly 4, which shows the retries stop.
		waitFor("the refusals", () -> groupRefusals() >= 4);
		runFor(1500);
		assertEquals(4, groupRefusals());
	}

	/** A guest who opens an event sees its header. */
	@Test
	public void guestSeesEventDetail() throws Exception {
		String title = "v" + System.nanoTime();
		String id = createEvent(newUser("Pub"), title, "6", "上海市");
		// The event is created while Pub is logged in, then the current user is cleared so the
		// detail opens as a guest.
		KCSportsApplication.currentUserInfo = null;
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", id)).setup().get();
		TextView shownTitle = shownTitle(detail);
		waitFor("the detail", () -> shownTitle.getText().toString().equals(title));
	}

	/** The title the detail screen shows in its list header. */
	private static TextView shownTitle(ActivityDetailActivity detail) {
		// The search starts from the list's root view, so a header view added to the list is found
		// too.
		return (TextView) detail.findViewById(R.id.lv_activitydetail_listview).getRootView()
				.findViewById(R.id.lblActivityTitle_detail);
	}

	private static int groupRefusals() {
		// Counts the "group create problems." messages logged under the "meetingNo" tag.
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("meetingNo"))
			if (item.msg.equals("group create problems."))
				n++;
		return n;
	}

	/** The oldest lower age and the heaviest lower weight have no upper bound left to choose. */
	@Test
	public void highestLowerAgeAndWeightLimits() throws Exception {
		logIn(newUser("Old"));
		ActivityAddLimitedActivity limits = Robolectric.buildActivity(ActivityAddLimitedActivity.class, new Intent())
				.setup().get();
		limits.findViewById(R.id.slideSwitchLimited).performClick();
		limits.findViewById(R.id.rt_Age).performClick();
		// Only one item is picked, so the upper wheel stays on the only value left, 99, and the
		// label reads 99岁到99岁.
		pick("99");
		assertEquals("99岁到99岁", text(limits.findViewById(R.id.lblAge)));
		limits.findViewById(R.id.rt_Weight).performClick();
		// The weight wheels behave the same way: a lower weight of 299 leaves 299 as the upper
		// one.
		pick("299");
		assertEquals("299公斤到299公斤", text(limits.findViewById(R.id.lblWeight)));
	}

	/** Late in the evening the default start and end still follow the sign-up deadline by 1 and 4 hours. */
	@Test
	public void lateEveningDefaultTimes() throws Exception {
		logIn(newUser("Late"));
		waitFor("the sport categories", () -> KCSportsApplication.cacheDbAgent.getSportCats().size() > 0);
		TimeZone zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// This gives the offset, from -12 to +11, that makes the local hour 22. For example, UTC
		// hour 10 gives (12+36)%24-12 = -12, so GMT-12:00 is 22:00 local. UTC hour 20 gives
		// (2+36)%24-12 = 2.
		int offset = ((22 - utcHour) % 24 + 24 + 12) % 24 - 12;
		// %+03d writes the sign and two digits, for example GMT+02:00 or GMT-12:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		try {
			ActivityAddActivity add = Robolectric.buildActivity(ActivityAddActivity.class, new Intent()).setup().get();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// All gaps are measured from the sign-up deadline. At 22:00 the start and end can fall
			// on the next day.
			long deadline = f.parse(text(add.findViewById(R.id.lblEndJoinDate))).getTime();
			assertEquals(3600000L, f.parse(text(add.findViewById(R.id.lblStartDate))).getTime() - deadline);
			assertEquals(4 * 3600000L, f.parse(text(add.findViewById(R.id.lblEndDate))).getTime() - deadline);
		} finally {
			// The real zone is restored even when an assertion fails, so later tests keep their
			// clock.
			TimeZone.setDefault(zone);
		}
	}

	/** J32: the SOS button asks for confirmation and reports the server's answer. */
	@Test
	public void sosReachesServer() throws Exception {
		logIn(newUser("Sos"));
		ActivitySOSActivity sos = Robolectric.buildActivity(ActivitySOSActivity.class).setup().get();
		sos.findViewById(R.id.bntSOS).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the dialog sends the SOS; the toast then shows the server's answer.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the SOS answer", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
