/*
 * Robolectric tests that drive the app's friend screens end to end: user search, friend requests
 * and acceptance, phone-contact matching, QR codes, athlete profiles, privacy and blacklist
 * settings, follows and suppliers. Each test creates accounts, either through KcServiceImpl or
 * through helpers statically imported from StoryTest. It then builds each screen from the intent
 * the previous screen started (next), clicks its views and polls with waitFor until background
 * work shows in the views or on the server. The private helpers at the end read results back
 * through KcServiceImpl or the server's IM relay. The static Contacts provider stands in for the
 * phone book.
 */
package com.dratanix.sports.group;

import static com.dratanix.sports.group.StoryTest.clickText;
import static com.dratanix.sports.group.StoryTest.feed;
import static com.dratanix.sports.group.StoryTest.header;
import static com.dratanix.sports.group.StoryTest.login;
import static com.dratanix.sports.group.StoryTest.next;
import static com.dratanix.sports.group.StoryTest.popupView;
import static com.dratanix.sports.group.StoryTest.post;
import static com.dratanix.sports.group.StoryTest.row;
import static com.dratanix.sports.group.StoryTest.text;
import static com.dratanix.sports.group.StoryTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dratanix.sports.AppTestSupport;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.MainActivity;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.myself.MySelfGuanZhu;
import com.dratanix.sports.myself.MySelfMyFriendsActivity;
import com.dratanix.sports.myself.MySelfMyGuanZhuActivity;
import com.dratanix.sports.myself.MySelfQRcodeActivity;
import com.dratanix.sports.myself.MySelfRequestFriendsActivity;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.user.LoginActivity;
import com.dratanix.sports.util.SlideSwitch;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;
import com.dratanix.sports.yuntongxun.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * newUser, signIn, waitFor and reloadKeepsRowsMeanwhile are neither declared here nor statically
 * imported, so they are inherited through AppTestSupport.
 */
public class FriendTest extends AppTestSupport {

	/** J16: find a user by nickname and send a friend request: the server keeps it, the IM text reaches him. */
	@Test
	public void findUserAndSendFriendRequest() throws Exception {
		// The search box and every row lookup below match on nick, so all of them use this value
		// rather than a fixed text.
		String nick = unique("Bob");
		UserEntity bob = newUser(nick);
		post(bob, unique("周末骑行"), 0, 0, "");
		UserEntity alice = newUser("Alice");
		// The log-in must go through the screen and wait for the IM connection, because the
		// request is checked later as an IM text held by the relay.
		MainActivity main = logInWithIm(alice);

		// the athlete list ("more" on the stories tab) finds him by name; its button opens his profile
		final ListView stories = feed(main).getRefreshableView();
		// The header with the more button is looked up only once the list has an adapter.
		waitFor("the stories tab", () -> stories.getAdapter() != null);
		header(stories).findViewById(R.id.ll_MoreNiuRen).performClick();
		// next(main) is the intent the click started, so the search screen is built with whatever
		// extras main put on it.
		MoreNiuRenActivity niuren = Robolectric.buildActivity(MoreNiuRenActivity.class, next(main)).setup().get();
		((EditText) niuren.findViewById(R.id.txtSearch)).setText(nick);
		niuren.findViewById(R.id.bntSearch).performClick();
		final ListView athletes = (ListView) niuren.findViewById(R.id.lst_niuren);
		waitFor("the athletes", () -> row(athletes, R.id.lblAthletenick_add, nick) != null);
		row(athletes, R.id.lblAthletenick_add, nick).findViewById(R.id.bntRequestAdd_add).performClick();
		// The add button on an athlete row is only checked by the intent it starts, which carries
		// bob's username as athleteName; that screen is never built.
		assertEquals(bob.getUsername(), next(main).getStringExtra("athleteName"));

		// A second route to the same user: main's add-friend button, its search box, then the
		// results screen that FriendFindActivity shows.
		main.findViewById(R.id.bntAddFriend).performClick();
		FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class, next(main)).setup().get();
		((EditText) add.findViewById(R.id.txtSearch)).setText(nick);
		add.findViewById(R.id.bntSearch).performClick();
		FriendFindActivity find = Robolectric.buildActivity(FriendFindActivity.class, next(add)).setup().get();
		final ListView found = (ListView) find.findViewById(R.id.lst_niuren);
		waitFor("the search result", () -> row(found, R.id.lblAthletenick_find, nick) != null);
		row(found, R.id.lblAthletenick_find, nick).findViewById(R.id.bntRequestAdd_find).performClick();

		MySelfRequestFriendsActivity request = Robolectric.buildActivity(MySelfRequestFriendsActivity.class, next(find)).setup().get();
		((EditText) request.findViewById(R.id.txtMessage)).setText("一起跑步吧");
		// The screen finishes as soon as the send is tapped, before the server has answered, so
		// the server side is polled for separately below.
		request.findViewById(R.id.header_right).performClick();
		assertTrue(request.isFinishing());
		waitFor("the request on the server", () -> requester(bob, alice) != null);
		assertEquals("一起跑步吧", requester(bob, alice).getAthleteReqMsg());
		JSONObject im = imMessage(bob.getUsername(), "一起跑步吧");
		// imMessage matched only on the text; userData must begin with the fixed request prefix
		// followed by alice's username.
		assertTrue(im.getString("userData").startsWith("kcit_request*∽" + alice.getUsername()));

	}

	/** J17: accept a waiting request: friends on the server and in the local cache, IM text to the requester. */
	@Test
	public void acceptFriendRequest() throws Exception {
		String nick = unique("Bob");
		UserEntity bob = newUser(nick);
		UserEntity alice = newUser("Alice");
		// Seeds a waiting request from bob to alice directly through the service, with the
		// arguments the app itself sends, so the test starts at the request list.
		new KcServiceImpl().updateUserFriendRequest(bob.getUsername(), bob.getUserpwd(), "updaterequestfriend", bob.getUserid(),
				"0", alice.getUsername(), "我是Bob", "1"); // as MainActivity.UpdateFRequest sends it
		MainActivity main = logInWithIm(alice);

		final ListView list = requestList(main);
		waitFor("the request", () -> row(list, R.id.lblAthletenick_req, nick) != null);
		// The row shows the request's message, and its button shows the label for a request that
		// has not been accepted yet.
		assertEquals("我是Bob", text(row(list, R.id.lblAthletenick_req, nick), R.id.txtRequestMsg_req));
		assertEquals("接受", text(row(list, R.id.lblAthletenick_req, nick), R.id.bntRequestAdd_req));

		row(list, R.id.lblAthletenick_req, nick).findViewById(R.id.bntRequestAdd_req).performClick();
		// The button's label changes only after the server replies, so the test polls for the new
		// text instead of asserting right after the click.
		waitFor("the acceptance", () -> text(row(list, R.id.lblAthletenick_req, nick), R.id.bntRequestAdd_req).equals("已添加"));
		assertTrue(KCSportsApplication.cacheDbAgent.existFriend(bob.getUsername()));
		assertTrue(isFriend(alice, bob));
		// The returned message is not used; the call only waits until bob's copy of the acceptance
		// text reaches the relay.
		imMessage(bob.getUsername(), "已通过好友申请，现在可以开始聊天");
	}

	/** J17: two requests accepted one right after the other: both rows turn to added. */
	@Test
	public void acceptTwoFriendRequestsInARow() throws Exception {
		String bobNick = unique("Bob");
		String carlNick = unique("Carl");
		UserEntity bob = newUser(bobNick);
		UserEntity carl = newUser(carlNick);
		UserEntity alice = newUser("Alice");
		// Both bob and carl send a request to alice before she logs in, so both rows are there
		// when the list loads.
		for (UserEntity from : new UserEntity[] { bob, carl })
			new KcServiceImpl().updateUserFriendRequest(from.getUsername(), from.getUserpwd(), "updaterequestfriend", from.getUserid(),
					"0", alice.getUsername(), "一起跑步吧", "1");
		MainActivity main = logInWithIm(alice);

		final ListView list = requestList(main);
		waitFor("both requests", () -> row(list, R.id.lblAthletenick_req, bobNick) != null
				&& row(list, R.id.lblAthletenick_req, carlNick) != null);

		// The two clicks follow each other with no wait, so the second accept starts while the
		// first may still be in flight.
		row(list, R.id.lblAthletenick_req, bobNick).findViewById(R.id.bntRequestAdd_req).performClick();
		row(list, R.id.lblAthletenick_req, carlNick).findViewById(R.id.bntRequestAdd_req).performClick();
		waitFor("both acceptances", () -> text(row(list, R.id.lblAthletenick_req, bobNick), R.id.bntRequestAdd_req).equals("已添加")
				&& text(row(list, R.id.lblAthletenick_req, carlNick), R.id.bntRequestAdd_req).equals("已添加"));
		assertTrue(KCSportsApplication.cacheDbAgent.existFriend(bob.getUsername()));
		assertTrue(KCSportsApplication.cacheDbAgent.existFriend(carl.getUsername()));
	}

	/** J18: phone contacts matched with accounts: a user gets an add button, an unknown number shows unregistered. */
	@Test
	public void phoneContactsMatchUsers() throws Exception {
		String nick = unique("Bob");
		UserEntity bob = newUser(nick);
		// Contacts.rows is static and must be filled before the provider is registered and
		// queried; the columns are those the Phone table offers.
		Contacts.rows = new MatrixCursor(new String[] { "contact_id", "display_name", "data1" });
		String m = bob.getAthleteMobile(); // written as a phone book may keep it
		// Writes the mobile number as a phone book might keep it: for 13812345678 the row holds
		// "+86 138-1234 5678", so the match only works if the app strips the prefix, dash and
		// spaces. substring(7) needs a number of at least seven characters.
		Contacts.rows.addRow(new Object[] { "1", "鲍勃同学", "+86 " + m.substring(0, 3) + "-" + m.substring(3, 7) + " " + m.substring(7) });
		// A second contact whose number belongs to no account the test creates.
		Contacts.rows.addRow(new Object[] { "2", "路人甲", "130 0000 0001" });
		// Registering under the contacts authority sends the app's contact queries to
		// Contacts.query.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		login("Alice");

		FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
		final ListView addList = (ListView) add.findViewById(R.id.lst_requestfriend);
		waitFor("the add screen", () -> addList.getAdapter() != null);
		header(addList).findViewById(R.id.rt_MobileFriend).performClick();
		// The header's mobile-friend row leads to the screen that matches the phone book against
		// accounts.
		Friend3PartyMobileListActivity mobile = Robolectric.buildActivity(Friend3PartyMobileListActivity.class, next(add)).setup().get();
		final ListView list = (ListView) mobile.findViewById(R.id.lst_mobilefriend);
		waitFor("the matched contacts", () -> row(list, R.id.lblName_mobile, "鲍勃同学") != null);
		// A matched row pairs the phone-book name with the account's nickname.
		assertEquals(nick, text(row(list, R.id.lblName_mobile, "鲍勃同学"), R.id.lblNick_mobile));
		assertEquals("未注册", text(row(list, R.id.lblName_mobile, "路人甲"), R.id.lblState_mobile));

		row(list, R.id.lblName_mobile, "鲍勃同学").findViewById(R.id.bntAdd_mobile).performClick();
		// The add button on a matched row opens the request screen, addressed to bob's username
		// through the sendto extra.
		Intent request = next(mobile);
		assertEquals(MySelfRequestFriendsActivity.class.getName(), request.getComponent().getClassName());
		assertEquals(bob.getUsername(), request.getStringExtra("sendto"));
	}

	/** J19: my QR code shows my card; another user reads it from a picture and asks to be friends. */
	@Test
	public void qrCodeAddsFriend() throws Exception {
		// Bob logs in first, so the QR screen shows his code; logging in as alice then switches
		// the session before the code is read.
		UserEntity bob = login("Bob");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_myself_qrcode).performClick();
		String picture = codePicture(Robolectric.buildActivity(MySelfQRcodeActivity.class, next(main)).setup().get());

		UserEntity alice = login("Alice");
		FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
		add.findViewById(R.id.img_right).performClick();
		QRcode_addfriend qr = Robolectric.buildActivity(QRcode_addfriend.class, next(add)).setup().get();
		pickPicture(qr, picture);
		// Once the picture is read, the label shows a prefix followed by the code owner's
		// username.
		assertEquals("用户：" + bob.getUsername(), text(qr.getWindow().getDecorView(), R.id.lblQrUser));

		qr.findViewById(R.id.bntQrAdd).performClick();
		MySelfRequestFriendsActivity request = Robolectric.buildActivity(MySelfRequestFriendsActivity.class, next(qr)).setup().get();
		request.findViewById(R.id.header_right).performClick();
		waitFor("the request", () -> requester(bob, alice) != null);
	}

	/** J20: an athlete's profile from a story's avatar: counts, follow, more info; a user who refuses requests. */
	@Test
	public void athleteProfileFromStory() throws Exception {
		String nick = unique("Bob");
		UserEntity bob = newUser(nick);
		String story = unique("晨练");
		post(bob, story, 0, 0, "");
		// Once this flag is set for bob, alice's add-friend tap on his profile only shows a toast
		// and starts nothing.
		new KcServiceImpl().AllowAddFriend("true", bob.getUsername(), bob.getUserpwd(), bob.getUserid());
		login("Alice");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView feed = feed(main).getRefreshableView();
		waitFor("the feed", () -> row(feed, story) != null);
		row(feed, story).findViewById(R.id.imgAthlete).performClick();

		AthleteDetailActivity detail = Robolectric.buildActivity(AthleteDetailActivity.class, next(main)).setup().get();
		waitFor("the profile", () -> text(detail.getWindow().getDecorView(), R.id.txt_Athlete_NickName).equals(nick));
		// The count label holds its caption, a line break and the number of bob's stories: one,
		// from the post above.
		assertEquals("动态\n1", text(detail.getWindow().getDecorView(), R.id.lblStoryCount));
		assertEquals(android.view.View.GONE, detail.findViewById(R.id.bntChat).getVisibility());
		detail.findViewById(R.id.bntGuanZhu).performClick();
		// The follow button's label flips only after the server accepts the follow.
		waitFor("the follow", () -> text(detail.getWindow().getDecorView(), R.id.bntGuanZhu).equals("取消关注"));

		detail.findViewById(R.id.bntAddFriend).performClick();
		assertEquals("对方已设置拒绝添加好友", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());

		detail.findViewById(R.id.rt_AthleteInfo).performClick();
		AthleteInfo info = Robolectric.buildActivity(AthleteInfo.class, next(detail)).setup().get();
		assertEquals(bob.getAthleteMobile(), text(info.getWindow().getDecorView(), R.id.lbl_Athlete_Contact));
		assertEquals("175", text(info.getWindow().getDecorView(), R.id.lbl_Athlete_High));
	}

	/** J21: from my friends list: hide a friend's stories from me, blacklist him, delete another friend. */
	@Test
	public void friendPrivacyBlacklistAndDelete() throws Exception {
		// Friendships are made directly through the service, so the friends list has two rows to
		// act on when it opens.
		String bobNick = unique("Bob"), carlNick = unique("Carl");
		UserEntity bob = newUser(bobNick), carl = newUser(carlNick);
		String story = unique("Bob的动态");
		post(bob, story, 0, 0, "");
		UserEntity alice = login("Alice");
		befriend(alice, bob);
		befriend(alice, carl);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_myself_friends).performClick();
		MySelfMyFriendsActivity friends = Robolectric.buildActivity(MySelfMyFriendsActivity.class, next(main)).setup().get();
		final ListView list = (ListView) friends.findViewById(R.id.lst_friend);
		waitFor("my friends", () -> row(list, R.id.lblAthletenick, bobNick) != null && row(list, R.id.lblAthletenick, carlNick) != null);

		AthleteSettingActivity bobSetting = settings(main, row(list, R.id.lblAthletenick, bobNick));
		((SlideSwitch) bobSetting.findViewById(R.id.ss_athletesetting_hisstory)).performClick();
		waitFor("the mask", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the toggle, the shared myMaskTo setting has its getIsiph value at "1", and bob's
		// story no longer reaches alice.
		assertEquals("1", KCSportsApplication.myMaskTo.getIsiph());
		assertFalse(StoryTest.sees(alice, bob, story));
		bobSetting.findViewById(R.id.rl_athletesetting_blackman).performClick();
		// Blacklisting asks for confirmation in a dialog; only the OK button proceeds, and the
		// settings screen then finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		waitFor("the blacklisting", () -> bobSetting.isFinishing());

		AthleteSettingActivity carlSetting = settings(main, row(list, R.id.lblAthletenick, carlNick));
		carlSetting.findViewById(R.id.rl_athletesetting_delete).performClick();
		// Deleting is confirmed the same way and ends with carl removed from alice's friends on
		// the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		waitFor("the deletion", () -> carlSetting.isFinishing());
		assertFalse(isFriend(alice, carl));

		// Tapping the title opens a popup that switches the list between friends and blacklist;
		// the title text changes to match.
		friends.findViewById(R.id.header_title).performClick();
		popupView(R.id.popuwindow_black).performClick();
		waitFor("the blacklist", () -> text(friends.getWindow().getDecorView(), R.id.header_title).equals("黑名单")
				&& row(list, R.id.lblAthletenick, bobNick) != null);
		// Carl was deleted, not blacklisted, so he is absent from the blacklist.
		assertNull(row(list, R.id.lblAthletenick, carlNick));
		friends.findViewById(R.id.header_title).performClick();
		popupView(R.id.popuwindow_white).performClick();
		// Back on the friends list, alice's own nickname is listed while neither bob (now
		// blacklisted) nor carl (deleted) is.
		waitFor("my friends again", () -> row(list, R.id.lblAthletenick, alice.getAthleteNick()) != null
				&& row(list, R.id.lblAthletenick, bobNick) == null && row(list, R.id.lblAthletenick, carlNick) == null);
	}

	/** J21: my friends list closed before the list arrives leaves the app running. */
	@Test
	public void friendsClosedBeforeTheListArrives() throws Exception {
		UserEntity alice = login("Alice");
		befriend(alice, newUser(unique("Bob")));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_myself_friends).performClick();
		// The screen is created and destroyed at once, so the friends list reply arrives after the
		// screen is gone.
		Robolectric.buildActivity(MySelfMyFriendsActivity.class, next(main)).create().destroy();
		// Waits two seconds of wall time for that late reply to be handled; the test passes if
		// nothing is raised meanwhile.
		long until = System.currentTimeMillis() + 2000;
		waitFor("the list's reply", () -> System.currentTimeMillis() > until);
	}

	/** J22: the people I follow, and the followers of the one I followed. */
	@Test
	public void followsAndFollowers() throws Exception {
		String bobNick = unique("Bob");
		UserEntity bob = newUser(bobNick);
		UserEntity alice = login("Alice");
		// Records the follow through the service, with the arguments a follow tap sends, so the
		// list has bob in it when it opens.
		new KcServiceImpl().updateStoryGuanZhu(alice.getUsername(), alice.getUserpwd(), "updatestoryguanzhu", alice.getUserid(),
				bob.getUsername()); // as a follow tap sends it
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_myself_guanzhu).performClick();
		MySelfGuanZhu follows = Robolectric.buildActivity(MySelfGuanZhu.class, next(main)).setup().get();
		final PullToRefreshListView pull = (PullToRefreshListView) follows.findViewById(R.id.lv_guangzhu_list);
		final ListView followed = pull.getRefreshableView();
		waitFor("the people I follow", () -> row(followed, R.id.lblAthletenick_add, bobNick) != null);
		reloadKeepsRowsMeanwhile(pull);

		// Switching the session to bob means the followers button on the same main screen now
		// opens bob's followers.
		signIn(bob);
		main.findViewById(R.id.tv_myself_fans).performClick();
		Intent fans = next(main);
		assertEquals(bob.getUsername(), fans.getStringExtra("athleteName"));
		MySelfMyGuanZhuActivity followers = Robolectric.buildActivity(MySelfMyGuanZhuActivity.class, fans).setup().get();
		final ListView list = (ListView) followers.findViewById(R.id.lst_friend);
		waitFor("his followers", () -> row(list, R.id.lblAthletenick, alice.getAthleteNick()) != null);
	}

	/** J23: a user adds himself as a supplier at his position and then shows in the supplier list. */
	@Test
	public void supplierAddsItself() throws Exception {
		UserEntity alice = login(unique("Alice"));
		// A track file with one latitude,longitude line; the kcsports.track property points the
		// app at it when the location button is tapped.
		File track = new File(RuntimeEnvironment.getApplication().getFilesDir(), "supplier-track.txt");
		OutputStream out = new FileOutputStream(track);
		out.write("31.23,121.47\n".getBytes("UTF-8"));
		out.close();
		// The previous value is kept so the finally block can put it back, or clear it if it was
		// unset, leaving later tests as they were.
		String before = System.getProperty("kcsports.track");
		System.setProperty("kcsports.track", track.getAbsolutePath());
		try {
			SupplierActivity supplier = Robolectric.buildActivity(SupplierActivity.class).setup().get();
			final ListView list = (ListView) supplier.findViewById(R.id.lst_niuren);
			// Searching with an empty name only shows a toast asking for the supplier name.
			supplier.findViewById(R.id.bntSearch).performClick();
			assertEquals("请输入供应商名称", ShadowToast.getTextOfLatestToast());

			supplier.findViewById(R.id.bntLocation).performClick();
			// The position label shows the latitude read from the track file.
			waitFor("the position", () -> text(supplier.getWindow().getDecorView(), R.id.lblLocation).contains("纬度:31.23"));
			((EditText) supplier.findViewById(R.id.txtSearch)).setText("星途跑鞋");
			supplier.findViewById(R.id.bntSearch).performClick();
			waitFor("the supplier list", () -> row(list, R.id.lblAthletenick_find, alice.getUsername()) != null);
			// In the supplier list the username fills the nickname field and the nickname fills
			// the sport-history field, so both fields are checked.
			assertEquals(alice.getAthleteNick(), text(row(list, R.id.lblAthletenick_find, alice.getUsername()), R.id.lblSportHistory_find));
		} finally {
			if (before == null)
				System.clearProperty("kcsports.track");
			else
				System.setProperty("kcsports.track", before);
		}
	}

	/** The rules the friend screens check: a blank search or request goes nowhere; a picture without a code, one's own code. */
	@Test
	public void friendScreensRefuseBlankInputAndOwnCode() throws Exception {
		UserEntity bob = newUser("Bob");
		UserEntity alice = login("Alice");
		FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.txtSearch)).setText("  ");
		add.findViewById(R.id.bntSearch).performClick();
		assertNull(shadowOf(add).getNextStartedActivity());

		Intent to = new Intent().putExtra("sendto", bob.getUsername()).putExtra("athleteid", bob.getUserid());
		MySelfRequestFriendsActivity request = Robolectric.buildActivity(MySelfRequestFriendsActivity.class, to).setup().get();
		((EditText) request.findViewById(R.id.txtMessage)).setText(" ");
		request.findViewById(R.id.header_right).performClick();
		assertFalse(request.isFinishing());
		Thread.sleep(300);
		assertNull(requester(bob, alice));

		QRcode_addfriend qr = Robolectric.buildActivity(QRcode_addfriend.class).setup().get();
		// An ordinary photo carries no code, so the screen reports that none was found.
		pickPicture(qr, StoryTest.photo());
		assertEquals("没有识别到二维码", text(qr.getWindow().getDecorView(), R.id.lblQrUser));
		// Alice is logged in, so the code read here is her own; the screen says so and hides the
		// add button.
		pickPicture(qr, codePicture(Robolectric.buildActivity(MySelfQRcodeActivity.class).setup().get()));
		assertEquals("这是你自己的二维码", text(qr.getWindow().getDecorView(), R.id.lblQrUser));
		assertEquals(android.view.View.GONE, qr.findViewById(R.id.bntQrAdd).getVisibility());
	}

	// ---- helpers ----

	/** Saves the code the screen shows as a picture file, as a photo of it would be. */
	private static String codePicture(MySelfQRcodeActivity mine) throws Exception {
		// The cast assumes the code view holds a BitmapDrawable; any other drawable fails here
		// with a ClassCastException.
		Bitmap code = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.img_myself_qrcode)).getDrawable()).getBitmap();
		// Each picture gets a fresh name under the app's files directory, so files from earlier
		// calls are never reused.
		File picture = new File(mine.getFilesDir(), unique("qr") + ".png");
		OutputStream out = new FileOutputStream(picture);
		// PNG is lossless and ignores the quality argument, so the saved picture has exactly the
		// code's pixels.
		code.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return picture.getAbsolutePath();
	}

	/** Taps "pick a picture" and answers with the file, as the gallery would. */
	private static void pickPicture(QRcode_addfriend qr, String path) {
		qr.findViewById(R.id.bntPickQr).performClick();
		// receiveResult matches a pending request by its intent, so the intent the pick button
		// started is passed back together with the file's Uri.
		ShadowActivity.IntentForResult pick = shadowOf(qr).getNextStartedActivityForResult();
		shadowOf(qr).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
	}

	/** A fake phone book: the rows are the Phone table's contact id, name and number. */
	public static class Contacts extends ContentProvider {
		/**
		 * Shared by every query; phoneContactsMatchUsers fills it before the provider is set up.
		 */
		static MatrixCursor rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Rewinds to before the first row, so each query reads the same rows from the start
			// even though the same cursor object is returned every time.
			rows.moveToPosition(-1);
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			// Only query is used by the screens under test; the other operations return null or
			// zero.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Logs the user in on the log-in screen from a locked tab, as J3 does, and waits for the IM session. */
	private static MainActivity logInWithIm(UserEntity user) throws Exception {
		// Clearing the user locks the tab, so the click below leads to the log-in screen instead
		// of the tab.
		KCSportsApplication.setUserInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttom_location).performClick();
		Intent toLogin = next(main);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(user.getUsername());
		((EditText) login.findViewById(R.id.user_pwd)).setText("secret1");
		clickText(login, "登录");
		waitFor("the log-in", () -> login.isFinishing());
		// Hands the log-in screen's result back to main under the intent that started it, as
		// returning to main would.
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		// The requests and acceptances above send IM texts, so the helper returns only once the IM
		// SDK reports a successful connection.
		waitFor("the IM session", () -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
		return main;
	}

	/** Opens the settings for the friend in the row: his profile from the avatar, then its settings button. */
	private static AthleteSettingActivity settings(MainActivity main, android.view.View row) throws Exception {
		row.findViewById(R.id.imgIcon).performClick();
		AthleteDetailActivity detail = Robolectric.buildActivity(AthleteDetailActivity.class, next(main)).setup().get();
		// The settings button is checked for visibility before the click, so the test waits until
		// it is shown on the profile.
		waitFor("the friend's profile", () -> detail.findViewById(R.id.bntSetting).getVisibility() == android.view.View.VISIBLE);
		detail.findViewById(R.id.bntSetting).performClick();
		return Robolectric.buildActivity(AthleteSettingActivity.class, next(detail)).setup().get();
	}

	/** The first user accepts the second as a friend, as the request screen sends it. */
	/** The friend requests list, opened from the main screen's add-friend screen. */
	private static ListView requestList(MainActivity main) throws Exception {
		// Goes through the add-friend screen's header, because the request list is opened from
		// there.
		main.findViewById(R.id.bntAddFriend).performClick();
		FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class, next(main)).setup().get();
		final ListView addList = (ListView) add.findViewById(R.id.lst_requestfriend);
		waitFor("the add screen", () -> addList.getAdapter() != null);
		header(addList).findViewById(R.id.rt_NewFriend).performClick();
		FriendRequestActivity requests = Robolectric.buildActivity(FriendRequestActivity.class, next(add)).setup().get();
		return (ListView) requests.findViewById(R.id.lst_requestfriend);
	}

	private static void befriend(UserEntity a, UserEntity b) throws Exception {
		// Adds b to a's friends on the server with the "add_friend" operation and an empty final
		// argument.
		new KcServiceImpl().updateUserFriend(a.getUsername(), a.getUserpwd(), "updateuserfriend", a.getUserid(), "add_friend",
				b.getUsername(), "");
	}

	private static boolean isFriend(UserEntity a, UserEntity b) throws Exception {
		// Reads page 1 of a's friends list and matches on username; a friend on a later page would
		// not be found.
		for (AthleteEntity f : new KcServiceImpl().getFriendsList(a.getUsername(), a.getUserpwd(), a.getUserid(), 1, "", ""))
			if (f.getAthleteName().equals(b.getUsername()))
				return true;
		return false;
	}

	/** The waiting request from the requester in the user's request list, or null. */
	private static AthleteEntity requester(UserEntity user, UserEntity from) throws Exception {
		// Reads page 1 of the user's waiting requests and returns the first entry whose username
		// is from's.
		List<AthleteEntity> l = new KcServiceImpl().getFriendsRequestList(user.getUsername(), user.getUserpwd(), user.getUserid(), 1, "");
		for (AthleteEntity a : l)
			if (a.getAthleteName().equals(from.getUsername()))
				return a;
		return null;
	}

	/** Waits for the IM message with the text that the relay holds for the user (read as his device would). */
	private static JSONObject imMessage(String user, String text) throws Exception {
		// A one-slot array, because the lambda cannot assign a local variable; if several messages
		// match, the last one is kept.
		final JSONObject[] found = new JSONObject[1];
		waitFor("the IM text " + text, () -> {
			// Each poll asks the relay for the user's messages and scans them for an exact text
			// match.
			JSONArray m = relay("/poll", "user", user).getJSONArray("messages");
			for (int i = 0; i < m.length(); i++)
				if (m.getJSONObject(i).getString("text").equals(text))
					found[0] = m.getJSONObject(i);
			return found[0] != null;
		});
		return found[0];
	}

	/** Posts a form to the server's IM relay, as another user's device would. */
	private static JSONObject relay(String op, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		// params alternate name and value: ("user", "bob") gives "user=bob". Values are
		// URL-encoded, and an odd count fails at params[i + 1].
		for (int i = 0; i < params.length; i += 2)
			form.append(i > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		// The address is the kcsports.server property plus "/im" plus op, so "/poll" posts to the
		// relay's /im/poll.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("kcsports.server") + "/im" + op).openConnection();
		// With output enabled, HttpURLConnection sends the form as a POST.
		c.setDoOutput(true);
		OutputStream os = c.getOutputStream();
		os.write(form.toString().getBytes("UTF-8"));
		os.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns no bytes, then parses the whole body as one JSON object.
		for (int n; (n = in.read(buf)) > 0;)
			bos.write(buf, 0, n);
		in.close();
		return new JSONObject(bos.toString("UTF-8"));
	}
}
