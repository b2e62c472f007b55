package com.dratanix.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratanix.sports.AppTestSupport;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.MainActivity;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.group.StoryDetailActivity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.service.MyService;
import com.dratanix.sports.sport.SportTeamActivity;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.HttpMultipartRequest;
import com.dratanix.sports.util.RequestURL;
import com.dratanix.sports.util.pickerview.WheelView;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;
import com.dratanix.sports.yuntongxun.commom.utils.FileAccessor;
import com.dratanix.sports.yuntongxun.core.ClientUser;
import com.dratanix.sports.yuntongxun.ui.SDKCoreHelper;
import com.dratanix.sports.yuntongxun.ui.chatting.ChattingActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

public class EventTest extends AppTestSupport {

	/** J24: the newest list shows new events; the filter narrows it; offline it shows the cached list. */
	@Test
	public void newestListFiltersAndFallsBackToCache() throws Exception {
		UserEntity owner = logIn(newUser("Org"));
		String tag = "n" + System.nanoTime();
		createEvent(owner, tag + "跑", "6", "上海市");
		createEvent(owner, tag + "骑", "7", "上海市");
		createEvent(owner, tag + "京", "6", "北京市");
		waitFor("the sport categories", () -> KCSportsApplication.cacheDbAgent.getSportCats().size() > 0);

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.buttom_myaccount).performClick();
		final ListView list = listOf(main.get(), R.id.lv_newestactivity_listview);
		waitFor("the newest events", () -> titles(list).containsAll(list(tag + "跑", tag + "骑", tag + "京")));
		List<ActivityEntity> hottest = new KcServiceImpl().loadNewestActivities(owner.getUsername(), owner.getUserpwd(),
				0, "", "", "").getHotActivities();
		ChildViewPagerAuto carousel = (ChildViewPagerAuto) main.get().findViewById(R.id.vp);
		assertEquals(hottest.size(), carousel.getAdapter().getCount());
		carousel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		carousel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 12, 11, 0));
		Intent hot = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ActivityDetailActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals(hottest.get(0).getActivityId(), hot.getStringExtra("activityid"));

		main.get().findViewById(R.id.bntFilter).performClick();
		Intent filterIntent = shadowOf(main.get()).getNextStartedActivity();
		ActivityFilterActivity filter = Robolectric.buildActivity(ActivityFilterActivity.class, filterIntent).setup().get();
		((Spinner) filter.findViewById(R.id.spinner1)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) filter.findViewById(R.id.spinner2)).setSelection(1);
		GridView cats = (GridView) filter.findViewById(R.id.grid_sprot_cats);
		for (int i = 0; i < cats.getAdapter().getCount(); i++)
			if (((ActivityCatEntity) cats.getAdapter().getItem(i)).getCatName().equals("跑步"))
				cats.getAdapter().getView(i, null, cats).performClick();
		((EditText) filter.findViewById(R.id.txtKeyword)).setText(tag);
		filter.findViewById(R.id.textView_right).performClick();
		assertTrue(filter.isFinishing());

		main.pause().resume();
		waitFor("the filtered list", () -> titles(list).equals(list(tag + "跑")));
		assertEquals("同城活动(上海市)", ((TextView) main.get().findViewById(R.id.lblHeaderTitle)).getText().toString());

		ActivityNewestFragment.filterAreas = "";
		ActivityNewestFragment.filterCats = "";
		ActivityNewestFragment.keyword = "";
		KCSportsApplication.needRefreshScreen = false;
		KCSportsApplication.netWorkType = -1;
		try {
			MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
			offline.findViewById(R.id.buttom_myaccount).performClick();
			ListView cached = listOf(offline, R.id.lv_newestactivity_listview);
			waitFor("the cached list", () -> titles(cached).equals(list(tag + "跑")));
		} finally {
			KCSportsApplication.netWorkType = 0;
		}
	}

	/** J25: my created and attended lists, and another athlete's created list, open the event's detail. */
	@Test
	public void myCreatedAndAttendedLists() throws Exception {
		UserEntity bob = newUser("Bob");
		UserEntity alice = logIn(newUser("Alice"));
		String tag = "m" + System.nanoTime();
		createEvent(alice, tag + "我的", "6", "上海市");
		String his = createEvent(bob, tag + "他的", "6", "上海市");
		friendOp(bob, "teamleader_invite_activity_request", alice.getUsername(), his);
		friendOp(alice, "accept_activity_request", bob.getUsername(), his);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttom_myaccount).performClick();
		waitFor("the pager", () -> main.findViewById(R.id.pager) != null);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		ListView created = listOf(main, R.id.lv_mycreatedactivity_listview);
		ListView attended = listOf(main, R.id.lv_myattendactivity_listview);
		waitFor("my created event", () -> titles(created).equals(list(tag + "我的")));
		waitFor("my attended event", () -> titles(attended).equals(list(tag + "他的")));

		Intent athlete = new Intent().putExtra("username", bob.getUsername()).putExtra("nickname", "Bob")
				.putExtra("type", "athlete_created");
		ActivityMyActivity my = Robolectric.buildActivity(ActivityMyActivity.class, athlete).setup().get();
		assertEquals("Bob创建的活动", ((TextView) my.findViewById(R.id.header_title)).getText().toString());
		ListView his_ = listOf(my, R.id.lv_myactivity_listview);
		waitFor("Bob's created event", () -> titles(his_).equals(list(tag + "他的")));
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
		friendOp(alice, "add_friend", bob.getUsername(), "");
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
		next.performClick();
		assertEquals("有一张活动图片才能更吸引人参加哦。", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.img_activity).performClick();
		ShadowAlertDialog.getLatestDialog().getWindow().findViewById(R.id.tv_content2).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(add).getNextStartedActivityForResult();
		shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
		File photo = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		next.performClick();
		assertEquals("请输入活动标题", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.txtTitle)).setText(title);
		((EditText) add.findViewById(R.id.txtDetail)).setText("一起跑步");
		add.findViewById(R.id.rt_ActivityCat).performClick();
		pick("跑步");
		next.performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_step2).getVisibility());

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date start = f.parse(((TextView) add.findViewById(R.id.lblStartDate)).getText().toString());
		add.findViewById(R.id.rt_ActivityEndDate).performClick();
		pickTime(new Date(start.getTime() - 3600000L));
		next.performClick();
		assertEquals("活动时间间隔不能小于30分钟.", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.rt_ActivityEndDate).performClick();
		pickTime(new Date(start.getTime() + 2 * 3600000L));

		add.findViewById(R.id.rt_ActivityLocation).performClick();
		ShadowActivity.IntentForResult where = shadowOf(add).getNextStartedActivityForResult();
		ActivityAddLocationActivity place = Robolectric.buildActivity(ActivityAddLocationActivity.class, where.intent)
				.setup().get();
		ListView places = (ListView) place.findViewById(R.id.lst_address);
		waitFor("the places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
		row(places, "淮海路跑鞋店铺").findViewById(R.id.llAddress).performClick();
		shadowOf(add).receiveResult(where.intent, Activity.RESULT_OK, shadowOf(place).getResultIntent());
		assertEquals("淮海路跑鞋店铺", ((TextView) add.findViewById(R.id.lblLocation)).getText().toString());

		add.findViewById(R.id.rt_Limited2).performClick();
		ShadowActivity.IntentForResult limit = shadowOf(add).getNextStartedActivityForResult();
		ActivityAddLimitedActivity limits = Robolectric.buildActivity(ActivityAddLimitedActivity.class, limit.intent)
				.setup().get();
		limits.findViewById(R.id.slideSwitchLimited).performClick();
		limits.findViewById(R.id.rt_Age).performClick();
		pick("18", "19");
		assertEquals("18岁到19岁", ((TextView) limits.findViewById(R.id.lblAge)).getText().toString());
		limits.findViewById(R.id.header_right).performClick();
		shadowOf(add).receiveResult(limit.intent, Activity.RESULT_OK, shadowOf(limits).getResultIntent());
		assertEquals("活动已设定限制", ((TextView) add.findViewById(R.id.lblLimited2)).getText().toString());

		next.performClick();
		ListView friends = (ListView) add.findViewById(R.id.lst_friend);
		waitFor("the friends to invite", () -> friends.getAdapter() != null && friends.getAdapter().getCount() > 0);
		row(friends, "Bob").findViewById(R.id.bntRequestAdd_invite).performClick();
		next.performClick();
		runService();
		waitFor("the add screen to close", add::isFinishing);

		String id = KCSportsApplication.creatingActivitynode.getActivityId();
		ActivityEntity made = detailOf(alice, id);
		assertEquals(title, made.getActivityTitle());
		assertEquals("淮海路跑鞋店铺", made.getActivityLocation());
		assertEquals(f.format(new Date(start.getTime() + 2 * 3600000L)), made.getActivityEndDate());
		assertTrue(made.getActivityLimited());
		assertEquals("18", made.getLimitedObject().getLimited_Age1());
		assertEquals("19", made.getLimitedObject().getLimited_Age2());
		assertTrue(made.getActivityThumb().contains("/crm_files/"));
		assertEquals("invited", joinStatus(made, bob.getUsername()));
		waitFor("the event's IM group and meeting", () -> !detailOf(alice, id).getActivityGroupId().equals("")
				&& !detailOf(alice, id).getActivityMeetingId().equals(""));

		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", id)).setup().get();
		TextView shownTitle = (TextView) detail.findViewById(R.id.lv_activitydetail_listview).getRootView()
				.findViewById(R.id.lblActivityTitle_detail);
		waitFor("the detail", () -> shownTitle.getText().toString().equals(title));
		detail.findViewById(R.id.bntEdit).performClick();
		ActivityAddActivity edit = Robolectric.buildActivity(ActivityAddActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals(title, ((EditText) edit.findViewById(R.id.txtTitle)).getText().toString());
		((EditText) edit.findViewById(R.id.txtTitle)).setText(title + "改");
		edit.findViewById(R.id.textView_right).performClick();
		runService();
		waitFor("the edit screen to close", edit::isFinishing);
		waitFor("the edited title", () -> shownTitle.getText().toString().equals(title + "改"));
		assertEquals(title + "改", detailOf(alice, id).getActivityTitle());
	}

	/** J27: the owner accepts a request, rejects one, removes a member, makes the group chat, locks the list; cancels another. */
	@Test
	public void ownerManagesMembersLocksAndCancels() throws Exception {
		UserEntity bob = newUser("Bob"), carol = newUser("Carol");
		UserEntity alice = logIn(newUser("Alice"));
		imLogin(alice);
		String tag = "o" + System.nanoTime();
		String id = createEvent(alice, tag, "6", "上海市");
		friendOp(bob, "request_activity_request", alice.getUsername(), id);
		friendOp(carol, "request_activity_request", alice.getUsername(), id);

		ActivityDetailActivity d = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", id)).setup().get();
		ListView members = (ListView) d.findViewById(R.id.lv_activitydetail_listview);
		waitFor("the requests", () -> statusOf(members, "Bob").equals("正在申请") && statusOf(members, "Carol").equals("正在申请"));
		d.findViewById(R.id.bntChatting).performClick();
		waitFor("the group and meeting", () -> "会议／群组已经创建".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("the meeting id", () -> detailOf(alice, id).getActivityMeetingId().matches("\\d{3,}00"));
		d.findViewById(R.id.bntChatting).performClick();
		Intent chat = shadowOf(d).getNextStartedActivity();
		assertTrue(chat.getStringExtra(ChattingActivity.RECIPIENTS).startsWith("g"));
		row(members, "Bob").findViewById(R.id.bntRequestAdd_activitydetail).performClick();
		waitFor("Bob accepted", () -> statusOf(members, "Bob").equals("已加入"));
		row(members, "Carol").findViewById(R.id.bntRequestAdd2_activitydetail).performClick();
		waitFor("Carol rejected", () -> statusOf(members, "Carol").equals("已拒绝"));
		row(members, "Bob").findViewById(R.id.bntRequestAdd_activitydetail).performClick();
		waitFor("Bob removed", () -> statusOf(members, "Bob").equals(""));
		waitFor("Bob's notices", () -> imNotices(bob).containsAll(list("kcit_accept*" + id, "kcit_remove*" + id)));

		d.findViewById(R.id.bntConfirmList).performClick();
		waitFor("the team screen", d::isFinishing);
		assertEquals(SportTeamActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertEquals("locklist", statusOfEvent(alice, id));

		String other = createEvent(alice, tag + "x", "6", "上海市");
		ActivityDetailActivity d2 = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", other)).setup().get();
		waitFor("the owner's buttons", () -> "取消活动".equals(((Button) d2.findViewById(R.id.bntButton3)).getText().toString()));
		d2.findViewById(R.id.bntButton3).performClick();
		waitFor("the cancelled event to close", d2::isFinishing);
		assertEquals("cancel", statusOfEvent(alice, other));
	}

	/** J28: a user asks to join, is refused by a limit and sent to the members, and accepts an invitation from its notice. */
	@Test
	public void memberAsksIsRefusedByLimitAndAcceptsInvitation() throws Exception {
		UserEntity alice = newUser("Alice");
		UserEntity bob = logIn(newUser("Bob"));
		imLogin(bob);
		String tag = "j" + System.nanoTime();
		String open = createEvent(alice, tag + "开放", "6", "上海市");
		String women = createEvent(alice, tag + "限女", "6", "上海市", "limited", "1", "limit_sex", "女");
		String invited = createEvent(alice, tag + "邀请", "6", "上海市");
		friendOp(alice, "teamleader_invite_activity_request", bob.getUsername(), invited);

		ActivityDetailActivity d = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", open)).setup().get();
		Button join = (Button) d.findViewById(R.id.bntButton1);
		waitFor("the join button", () -> join.getText().toString().equals("申请加入"));
		join.performClick();
		ListView members = (ListView) d.findViewById(R.id.lv_activitydetail_listview);
		waitFor("Bob's request", () -> statusOf(members, "Bob").equals("正在申请"));
		waitFor("the owner's notice", () -> imNotices(alice).contains("kcit_req*" + open));

		ActivityDetailActivity d2 = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", women)).setup().get();
		Button want = (Button) d2.findViewById(R.id.bntButton1);
		waitFor("the limited join button", () -> want.getText().toString().equals("我想参加"));
		want.performClick();
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent ask = shadowOf(d2).getNextStartedActivity();
		assertEquals(ActivityJoinListActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("findathlete", ask.getStringExtra("actiontype"));
		assertEquals("", joinStatus(detailOf(bob, women), bob.getUsername()));

		Intent notice = new Intent().putExtra("activityid", invited).putExtra("friendname", alice.getUsername())
				.putExtra("role", "member").putExtra("messager", "Alice 邀请你参加活动 " + tag + "邀请");
		ActivityDetailActionActivity a = Robolectric.buildActivity(ActivityDetailActionActivity.class, notice).setup().get();
		waitFor("the invitation", () -> ((TextView) a.findViewById(R.id.lblActivityTitle_detail)).getText().toString()
				.equals(tag + "邀请"));
		a.findViewById(R.id.bntButton1).performClick();
		waitFor("the notice screen to close", a::isFinishing);
		assertEquals("joined", joinStatus(detailOf(bob, invited), bob.getUsername()));
		waitFor("the owner's notice", () -> imNotices(alice).contains("kcit_accept*" + invited));
	}

	/** J29: a refused user asks a member friend to recommend them, the member recommends them; the owner invites a friend. */
	@Test
	public void joinedListRecommendationAndInvitingFriends() throws Exception {
		UserEntity alice = newUser("Alice"), bob = newUser("Bob"), dave = newUser("Dave");
		UserEntity carol = logIn(newUser("Carol"));
		imLogin(carol);
		friendOp(carol, "add_friend", bob.getUsername(), "");
		friendOp(alice, "add_friend", dave.getUsername(), "");
		String tag = "r" + System.nanoTime();
		String id = createEvent(alice, tag, "6", "上海市", "limited", "1", "limit_sex", "女");
		friendOp(alice, "teamleader_invite_activity_request", bob.getUsername(), id);
		friendOp(bob, "accept_activity_request", alice.getUsername(), id);

		Intent findAthlete = new Intent().putExtra("activityid", id).putExtra("activitytitle", tag)
				.putExtra("teamleader", alice.getUsername()).putExtra("actiontype", "findathlete");
		ActivityJoinListActivity joined = Robolectric.buildActivity(ActivityJoinListActivity.class, findAthlete).setup().get();
		ListView people = (ListView) joined.findViewById(R.id.lst_joinfriend);
		waitFor("the members", () -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
		assertEquals(View.GONE, row(people, "Alice").findViewById(R.id.bntRequestAddInvite_yao).getVisibility());
		Button ask = (Button) row(people, "Bob").findViewById(R.id.bntRequestAddInvite_yao);
		assertEquals("请求推荐", ask.getText().toString());
		ask.performClick();
		waitFor("the pending request", () -> ((Button) row(people, "Bob").findViewById(R.id.bntRequestAddInvite_yao))
				.getText().toString().equals("等待批准"));
		waitFor("Bob's notice", () -> imNotices(bob).contains("kcit_reqinv*" + id));

		logIn(bob);
		imLogin(bob);
		Intent notice = new Intent().putExtra("activityid", id).putExtra("friendname", carol.getUsername())
				.putExtra("role", "requestinvate").putExtra("messager", "Carol想参加你所在的‘" + tag + "’的活动。");
		ActivityDetailActionActivity answer = Robolectric.buildActivity(ActivityDetailActionActivity.class, notice).setup().get();
		waitFor("the asker", () -> ((TextView) answer.findViewById(R.id.lblAthletenick_invite)).getText().toString().equals("Carol"));
		assertEquals("推荐给队长", ((Button) answer.findViewById(R.id.bntButton1)).getText().toString());
		answer.findViewById(R.id.bntButton1).performClick();
		waitFor("the notice screen to close", answer::isFinishing);
		assertEquals("requested", joinStatus(detailOf(alice, id), carol.getUsername()));
		waitFor("the owner's notice", () -> imNotices(alice).contains("kcit_req*" + id));

		logIn(alice);
		imLogin(alice);
		ActivityDetailActivity d = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", id)).setup().get();
		Button invite = (Button) d.findViewById(R.id.bntButton2);
		waitFor("the invite button", () -> invite.getText().toString().equals("邀请好友"));
		invite.performClick();
		ActivityYaoQingFriendsActivity friends = Robolectric.buildActivity(ActivityYaoQingFriendsActivity.class,
				shadowOf(d).getNextStartedActivity()).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.lst_friend);
		waitFor("the friends", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		Button inviteDave = (Button) row(list, "Dave").findViewById(R.id.bntRequestAdd_yao);
		assertEquals("邀请", inviteDave.getText().toString());
		inviteDave.performClick();
		waitFor("the invitation", () -> ((Button) row(list, "Dave").findViewById(R.id.bntRequestAdd_yao)).getText()
				.toString().equals("再邀请"));
		assertEquals("invited", joinStatus(detailOf(alice, id), dave.getUsername()));
		waitFor("Dave's notice", () -> imNotices(dave).contains("kcit_invite*" + id));
	}

	/** J30: the running roster: a member asks to quit and the owner lets them go, the owner kicks one and sees a member's track. */
	@Test
	public void runningRosterQuitKickAndTrack() throws Exception {
		UserEntity alice = newUser("Alice"), carol = newUser("Carol");
		UserEntity bob = logIn(newUser("Bob"));
		imLogin(bob);
		String tag = "t" + System.nanoTime();
		String id = createEvent(alice, tag, "6", "上海市");
		for (UserEntity u : new UserEntity[] { bob, carol }) {
			friendOp(alice, "teamleader_invite_activity_request", u.getUsername(), id);
			friendOp(u, "accept_activity_request", alice.getUsername(), id);
		}
		SportRecordEntity at = new SportRecordEntity();
		at.setActivityId(id);
		at.setStatus("started");
		at.setRecord_Sport_Lat(31.2345);
		at.setRecord_Sport_Lng(121.4567);
		new KcServiceImpl().updateTeamSportUserLocation(carol.getUsername(), carol.getUserpwd(),
				"updateteamsport_userlocation", carol.getUserid(), "", at);
		Intent roster = new Intent().putExtra("activityid", id).putExtra("activitytitle", tag)
				.putExtra("teamleader", alice.getUsername());

		ActivityJoinListRuningActivity mine = Robolectric.buildActivity(ActivityJoinListRuningActivity.class, roster)
				.setup().get();
		ListView team = (ListView) mine.findViewById(R.id.lst_joinfriend);
		waitFor("the team", () -> team.getAdapter() != null && team.getAdapter().getCount() == 3);
		TextView quit = (TextView) mine.findViewById(R.id.textView_right);
		assertEquals("申请退出", quit.getText().toString());
		quit.performClick();
		assertTrue(mine.isFinishing());
		waitFor("the owner's notice", () -> imNotices(alice).contains("kcit_exit*" + id));

		logIn(alice);
		imLogin(alice);
		Intent exit = new Intent().putExtra("activityid", id).putExtra("friendname", bob.getUsername())
				.putExtra("role", "exit").putExtra("messager", "Bob申请退出" + tag);
		ActivityDetailActionActivity answer = Robolectric.buildActivity(ActivityDetailActionActivity.class, exit).setup().get();
		waitFor("the quitting member", () -> ((TextView) answer.findViewById(R.id.lblAthletenick_invite)).getText().toString().equals("Bob"));
		answer.findViewById(R.id.bntButton1).performClick();
		waitFor("the notice screen to close", answer::isFinishing);
		assertEquals("", joinStatus(detailOf(alice, id), bob.getUsername()));

		ActivityJoinListRuningActivity owner = Robolectric.buildActivity(ActivityJoinListRuningActivity.class, roster)
				.setup().get();
		ListView team2 = (ListView) owner.findViewById(R.id.lst_joinfriend);
		waitFor("the team without Bob", () -> team2.getAdapter() != null && team2.getAdapter().getCount() == 2);
		row(team2, "Carol").findViewById(R.id.rtFriend_yao).performClick();
		ActivityJoinListRuningPersonalActivity track = Robolectric.buildActivity(ActivityJoinListRuningPersonalActivity.class,
				shadowOf(owner).getNextStartedActivity()).setup().get();
		ListView points = (ListView) track.findViewById(R.id.lst_joinfriend);
		waitFor("Carol's track", () -> points.getAdapter() != null && points.getAdapter().getCount() == 1);
		assertEquals("31.2345", ((TextView) points.getAdapter().getView(0, null, points).findViewById(R.id.lblLocLat)).getText().toString());
		assertEquals("Carol", ((TextView) track.findViewById(R.id.lblAthletenick_yao)).getText().toString());

		shown(team2, "Carol").findViewById(R.id.rtFriend_yao).performLongClick();
		View ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("确认是否将Carol踢出队伍？", ((TextView) ask.findViewById(R.id.popupwindow_info)).getText().toString());
		ask.findViewById(R.id.popupwindow_ok).performClick();
		waitFor("Carol kicked", () -> joinStatus(detailOf(alice, id), carol.getUsername()).equals(""));
		owner.findViewById(R.id.bntSearch).performClick();
		waitFor("the team without Carol", () -> team2.getAdapter().getCount() == 1);
	}

	/** J31: the event's stories list shows a member's story and opens it. */
	@Test
	public void eventStoriesOpenTheStory() throws Exception {
		UserEntity bob = newUser("Bob");
		UserEntity alice = logIn(newUser("Alice"));
		String tag = "s" + System.nanoTime();
		String id = createEvent(alice, tag, "6", "上海市");
		KCSportsApplication.currentLat = 31.23;
		KCSportsApplication.currentLng = 121.47;
		HashMap<String, String> p = new HashMap<String, String>();
		for (String[] kv : new String[][] { { "nid", "" }, { "imagefield", "field_story_image1" },
				{ "drupapp_userid", bob.getUserid() }, { "drupapp_username", bob.getUsername() },
				{ "drupapp_password", bob.getUserpwd() }, { "request_type", "save_node" }, { "activityid", id },
				{ "title", tag }, { "detail", tag + " 跑完了" }, { "lat", "31.23" }, { "lng", "121.47" },
				{ "sportcat", "6" }, { "privacy", "0" } })
			p.put(kv[0], kv[1]);
		String story = new JSONObject(HttpMultipartRequest.execute(RuntimeEnvironment.getApplication(),
				RequestURL.API_STORYNODEACTION_URL, p, "", "image")).getString("message");

		ActivityDetailActivity d = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", id)).setup().get();
		d.findViewById(R.id.bntStory).performClick();
		ActivityStoryActivity stories = Robolectric.buildActivity(ActivityStoryActivity.class,
				shadowOf(d).getNextStartedActivity()).setup().get();
		ListView list = listOf(stories, R.id.lv_mystory_listview);
		waitFor("the event's story", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals(tag + " 跑完了", ((TextView) first.findViewById(R.id.lblStoryDetail)).getText().toString());
		list.performItemClick(first, 1, 0);
		Intent open = shadowOf(stories).getNextStartedActivity();
		assertEquals(StoryDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(story, open.getStringExtra("storyid"));
	}

	/** J32: the SOS button asks for confirmation and reports the server's answer. */
	@Test
	public void sosReachesServer() throws Exception {
		logIn(newUser("Sos"));
		ActivitySOSActivity sos = Robolectric.buildActivity(ActivitySOSActivity.class).setup().get();
		sos.findViewById(R.id.bntSOS).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the SOS answer", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- helpers ----

	private static List<String> list(String... s) {
		List<String> l = new ArrayList<String>();
		for (String x : s)
			l.add(x);
		return l;
	}

	/** Creates an event as the add screen's upload does; returns its id. */
	private static String createEvent(UserEntity owner, String title, String cat, String area, String... more)
			throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long now = System.currentTimeMillis(), hour = 3600000L;
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("nid", "");
		p.put("imagefield", "field_activity_image");
		p.put("drupapp_userid", owner.getUserid());
		p.put("drupapp_username", owner.getUsername());
		p.put("drupapp_password", owner.getUserpwd());
		p.put("request_type", "save_activitynode");
		p.put("activityid", "");
		p.put("title", title);
		p.put("detail", title + " detail");
		p.put("endjoindate", f.format(new Date(now + 2 * hour)));
		p.put("startdate", f.format(new Date(now + 3 * hour)));
		p.put("enddate", f.format(new Date(now + 6 * hour)));
		p.put("cat", cat);
		p.put("location", area + "公园");
		p.put("locationarea", area);
		p.put("allowmans", "10");
		p.put("limited", "0");
		for (int i = 0; i + 1 < more.length; i += 2)
			p.put(more[i], more[i + 1]);
		String r = HttpMultipartRequest.execute(RuntimeEnvironment.getApplication(),
				RequestURL.API_STORYNODEACTION_URL, p, "", "image");
		JSONObject o = new JSONObject(r);
		assertEquals(r, 1, o.getInt("result"));
		return o.getString("message");
	}

	/** The list the screen shows under that id, once the screen has made it. */
	/** Makes the user the app's logged-in user, as the log-in screen does. */
	private static UserEntity logIn(UserEntity u) {
		u.setLoginState(true);
		return signIn(u);
	}

	/** Logs the user into the IM relay, as the main screen does after a log-in. */
	private static void imLogin(UserEntity u) throws Exception {
		ClientUser c = new ClientUser(u.getUsername());
		c.setAppKey(FileAccessor.getAppKey());
		c.setAppToken(FileAccessor.getAppToken());
		KCSportsAppManager.setClientUser(c);
		SDKCoreHelper.init(RuntimeEnvironment.getApplication(), ECInitParams.LoginMode.FORCE_LOGIN);
		waitFor("the IM log-in", () -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
	}

	/** Runs the service the screen started last, as the system would. */
	private static void runService() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (i != null && !"action_create_activity_node".equals(i.getStringExtra("action")))
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(MyService.class, i).create().startCommand(0, 1);
	}

	/** The event as the server now has it, read through the app's service. */
	private static ActivityEntity detailOf(UserEntity who, String id) throws Exception {
		return new KcServiceImpl().loadActivityDetail(who.getUsername(), who.getUserpwd(), id, 1);
	}

	private static String joinStatus(ActivityEntity e, String user) {
		for (AthleteEntity a : e.getJoinedAthlete())
			if (a.getAthleteName().equals(user))
				return a.getAthleteReqStatus();
		return "";
	}

	/** Chooses the given items on the wheels of the popup shown last and confirms. */
	private static void pick(String... items) {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup root = (ViewGroup) w.getContentView(), wheels = (ViewGroup) root.getChildAt(1);
		for (int i = 0, k = 0; i < wheels.getChildCount() && k < items.length; i++) {
			WheelView wheel = (WheelView) wheels.getChildAt(i);
			if (wheel.getVisibility() != View.VISIBLE)
				continue;
			int at = -1;
			for (int j = 0; j < wheel.getAdapter().getItemsCount(); j++)
				if (items[k].equals(wheel.getAdapter().getItem(j)))
					at = j;
			assertTrue("no " + items[k] + " on wheel " + i, at >= 0);
			wheel.setCurrentItem(at);
			k++;
		}
		((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
	}

	private static void pickTime(Date d) {
		pick(new SimpleDateFormat("yyyy|MM|dd|HH|mm").format(d).split("\\|"));
	}

	/** The row the list now shows on screen for that nick. */
	private static View shown(ListView lv, String nick) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.lblAthletenick_yao);
			if (t != null && t.getText().toString().equals(nick))
				return lv.getChildAt(i);
		}
		throw new AssertionError("no row shown for " + nick);
	}

	/** The status a member's row of the detail list shows, or "" when there is no such row. */
	private static String statusOf(ListView lv, String nick) {
		try {
			return ((TextView) row(lv, nick).findViewById(R.id.lblStatus_activitydetail)).getText().toString();
		} catch (AssertionError e) {
			return "";
		}
	}

	private static String statusOfEvent(UserEntity who, String id) throws Exception {
		return new KcServiceImpl().getActivityStatus(who.getUsername(), who.getUserpwd(), "getactivitystatus",
				who.getUserid(), id).getBackInfo();
	}

	private static final List<String> NOTICES = new ArrayList<String>();

	/** The notice markers ("kcit_x*id") the user's device got from the IM relay so far. */
	private static List<String> imNotices(UserEntity u) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(RequestURL.SERVER + "/im/poll").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("user=" + URLEncoder.encode(u.getUsername(), "UTF-8")).getBytes("UTF-8"));
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		JSONArray m = new JSONObject(in.next()).getJSONArray("messages");
		for (int i = 0; i < m.length(); i++)
			NOTICES.add(u.getUsername() + ":" + m.getJSONObject(i).optString("userData").split("∽")[0]);
		List<String> out = new ArrayList<String>();
		for (String n : NOTICES)
			if (n.startsWith(u.getUsername() + ":"))
				out.add(n.substring(u.getUsername().length() + 1));
		return out;
	}

	/** One of the join operations a second user makes through the app's service. */
	private static UserEntity friendOp(UserEntity who, String op, String friend, String activityid) throws Exception {
		return new KcServiceImpl().updateUserFriend(who.getUsername(), who.getUserpwd(), "updateuserfriend",
				who.getUserid(), op, friend, activityid);
	}

	/** The row of the list whose title (or nick) is text, drawn as the list draws it. */
	private static View row(ListView lv, String text) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItemViewType(i) < 0)
				continue;
			View row = a.getView(i, null, lv);
			for (int id : new int[] { R.id.lblActivityTitle, R.id.txtAddresstName, R.id.lblAthletenick_activitydetail, R.id.lblAthletenick_yao,
					R.id.lblAthletenick_invite }) {
				View t = row.findViewById(id);
				if (t instanceof TextView && ((TextView) t).getText().toString().equals(text))
					return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static ListView listOf(android.app.Activity a, int id) throws Exception {
		waitFor("the list", () -> a.findViewById(id) != null);
		View v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The titles the list's visible rows show, drawn as the list draws them. */
	private static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItemViewType(i) < 0)
				continue;
			View row = a.getView(i, null, lv);
			TextView t = (TextView) row.findViewById(R.id.lblActivityTitle);
			View shown = row.findViewById(R.id.llActivity);
			if (t != null && (shown == null || shown.getVisibility() == View.VISIBLE))
				out.add(t.getText().toString());
		}
		return out;
	}
}
