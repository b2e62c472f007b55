/*
 * Runs the app's instant messaging, notice, subscription, column and voice meeting screens under
 * Robolectric against a live server, with the test itself playing the other users' devices. Every
 * message or meeting action from another user goes through relay, which posts a form to the
 * server's IM endpoints. receivedBy polls the same endpoints to read what the app sent.
 * logInOnMain and logIn drive the real log-in screen and then block until SDKCoreHelper reports
 * CONNECT_SUCCESS, so any step that needs IM must come after them. The IM session,
 * KCSportsApplication's user, the ECPreferences account and the shown toasts and dialogs are
 * shared across a test, and endImSession releases the session after each test.
 */
package com.dratanix.sports.messager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.AppTestSupport;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.MainActivity;
import com.dratanix.sports.R;
import com.dratanix.sports.activity.ActivityDetailActionActivity;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.group.FriendRequestActivity;
import com.dratanix.sports.group.StoryAddPrivacyFriendsActivity;
import com.dratanix.sports.group.StoryInquiryResultActivity;
import com.dratanix.sports.myself.MySelfMyFriendsActivity;
import com.dratanix.sports.myself.MySelfSettingActivity;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.sport.SportTeamActivity;
import com.dratanix.sports.util.HttpMultipartRequest;
import com.dratanix.sports.util.RequestURL;
import com.dratanix.sports.user.LoginActivity;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;
import com.dratanix.sports.yuntongxun.commom.utils.ECPreferenceSettings;
import com.dratanix.sports.yuntongxun.commom.utils.ECPreferences;
import com.dratanix.sports.yuntongxun.ui.SDKCoreHelper;
import com.dratanix.sports.yuntongxun.ui.chatting.ChattingActivity;
import com.dratanix.sports.yuntongxun.ui.chatting.model.Conversation;
import com.dratanix.sports.yuntongxun.ui.group.GroupNoticeActivity;
import com.dratanix.sports.yuntongxun.ui.meeting.VoiceMeetingActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.meeting.ECMeeting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MessageTest extends AppTestSupport {

	/** J41: logging in on the main screen connects IM; a friend's message is counted, listed and opens its chat. */
	@Test
	public void loginConnectsImAndCountsIncomingMessage() throws Exception {
		UserEntity alice = newUser("Alice");
		UserEntity bob = newUser("Bob");
		// The controller is kept, not just the activity, because the test later pauses and resumes
		// the main screen to step into the chat and back out of it.
		ActivityController<MainActivity> screen = logInOnMain(alice);
		MainActivity main = screen.get();

		// The relay builds the form from=<bob>&to=<alice>&text=hi+alice. URLEncoder turns the
		// space into '+', and the server delivers the message to Alice's IM session.
		relay("/send", "from", bob.getUsername(), "to", alice.getUsername(), "text", "hi alice");
		final TextView badge = (TextView) main.findViewById(R.id.lblUnReadMsg);
		// The message arrives asynchronously through the IM session, so the badge is polled; "1"
		// means exactly one unread message.
		waitFor("the unread badge", () -> "1".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());

		// The conversation list exists only on the tab this button opens, so the wait below also
		// checks that the view is there before it reads its adapter.
		main.findViewById(R.id.buttom_location).performClick();
		waitFor("the conversation", () -> main.findViewById(R.id.im_conv_list) != null
				&& ((ListView) main.findViewById(R.id.im_conv_list)).getAdapter().getCount() == 1);
		ListView conversations = (ListView) main.findViewById(R.id.im_conv_list);
		// getView with a null convertView builds a fresh row from the adapter, so the test reads
		// what the list would show without laying out the ListView.
		View row = conversations.getAdapter().getView(0, null, conversations);
		assertEquals("hi alice", text(row, R.id.im_conv_content));
		assertEquals("1", text(row, R.id.im_conv_unread));
		// This fires the list's item click listener for row 0, and the chat Intent it starts is
		// read from the shadow's queue of started activities.
		shadowOf(conversations).performItemClick(0);
		Intent toChat = shadowOf(main).getNextStartedActivity();
		assertEquals(bob.getUsername(), toChat.getStringExtra(ChattingActivity.RECIPIENTS));
		// The main screen is paused while the chat is in front, as the activity stack would do, so
		// that the resume below runs its on-resume refresh.
		screen.pause();
		ActivityController<ChattingActivity> chat = Robolectric.buildActivity(ChattingActivity.class, toChat).setup();
		ListView messages = (ListView) chat.get().findViewById(R.id.im_chat_list);
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("hi alice", text(messages.getAdapter().getView(0, null, messages), R.id.im_chat_text));
		// Back from the chat the message is read.
		chat.pause();
		// Resuming after the chat has shown the message is what must hide the badge; with the
		// resume skipped, the badge would keep its earlier state.
		screen.resume();
		assertEquals(View.GONE, badge.getVisibility());
	}

	/** J41: a restart logs the saved account into IM by itself; after a log-out and a new log-in, IM news comes once. */
	@Test
	public void restartReconnectsAndNewLoginReportsOnce() throws Exception {
		UserEntity alice = newUser("Alice");
		ActivityController<MainActivity> first = logInOnMain(alice);
		// savedImAccount returns "" when no auto-login account is stored, so a non-empty value
		// means the log-in stored Alice's IM account.
		waitFor("the saved IM account", () -> savedImAccount().length() > 0);
		// The first screen is fully destroyed and the IM session released. The CONNECT_SUCCESS
		// awaited below can then only come from the new MainActivity reconnecting with the saved
		// account, since no log-in is done for it.
		first.pause().stop().destroy();
		SDKCoreHelper.release();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the IM session", () -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);

		main.findViewById(R.id.buttom_setting).performClick();
		main.findViewById(R.id.tv_myself_setting).performClick();
		Intent toSettings = shadowOf(main).getNextStartedActivity();
		MySelfSettingActivity settings = Robolectric.buildActivity(MySelfSettingActivity.class, toSettings).setup().get();
		settings.findViewById(R.id.bnt_logout).performClick();
		// Robolectric does not pass results between separately built activities, so the settings
		// screen's result is handed to the main screen by hand.
		shadowOf(main).receiveResult(toSettings, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		// An empty saved account after the log-out shows the IM account was cleared as well.
		waitFor("the IM log-out", () -> savedImAccount().length() == 0);
		logIn(main, alice);

		// This is a second log-in of Alice's account from another device with placeholder
		// credentials, which the app is expected to report through an alert.
		relay("/login", "user", alice.getUsername(), "appKey", "x", "token", "y");
		waitFor("the kick-off notice", () -> kickOffNotices() > 0);
		// The looper is drained before counting, so a notice posted late is also shown. Exactly
		// one alert must remain, and two would fail the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, kickOffNotices());
	}

	/** J41: a friend row opens the chat; the text sent reaches the friend, and the friend's answer shows there. */
	@Test
	public void friendRowOpensChatAndFriendReceivesText() throws Exception {
		UserEntity alice = newUser("Alice");
		UserEntity bob = newUser("Bob");
		// The friendship is stored on the server before Alice logs in, so her friends screen loads
		// Bob on its first fetch.
		befriend(alice, bob);
		MainActivity main = logInOnMain(alice).get();

		main.findViewById(R.id.tv_myself_friends).performClick();
		MySelfMyFriendsActivity friends = Robolectric.buildActivity(MySelfMyFriendsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) friends.findViewById(R.id.lst_friend);
		waitFor("the friends", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// position finds Bob's row by user name or nick. Clicking the row's rtFriend view is what
		// starts the chat read from the friends screen below.
		list.getAdapter().getView(position(list, bob.getUsername()), null, list).findViewById(R.id.rtFriend).performClick();
		ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class,
				shadowOf(friends).getNextStartedActivity()).setup().get();
		((EditText) chat.findViewById(R.id.im_chat_input)).setText("hello bob");
		chat.findViewById(R.id.im_chat_send).performClick();

		// receivedBy blocks until Bob's inbox on the relay holds a message, and returns the first
		// one.
		JSONObject got = receivedBy(bob);
		assertEquals("hello bob", got.getString("text"));
		assertEquals(alice.getUsername(), got.getString("from"));

		// The answer adds a second row after the sent text, so the chat list must reach two rows.
		relay("/send", "from", bob.getUsername(), "to", alice.getUsername(), "text", "hello alice");
		final ListView messages = (ListView) chat.findViewById(R.id.im_chat_list);
		waitFor("bob's answer", () -> messages.getAdapter().getCount() == 2);
		assertEquals("hello alice", text(messages.getAdapter().getView(1, null, messages), R.id.im_chat_text));
		// Read on the open chat: nothing is counted as unread.
		assertEquals(View.GONE, main.findViewById(R.id.lblUnReadMsg).getVisibility());
	}

	/** J41: the team screen opens the event's group chat; the text sent reaches the group and the owner's answer shows. */
	@Test
	public void teamScreenOpensEventGroupChat() throws Exception {
		UserEntity owner = newUser("Cap");
		UserEntity member = newUser("Mem");
		// teamEvent creates the event and walks the member's join request through the owner's
		// acceptance, returning the event id the team screen needs.
		String eventId = teamEvent(owner, member, "夜骑");
		// The owner's app opens the event's group and pulls the member in.
		String groupId = relay("/group/create", "user", owner.getUsername(), "name", "夜骑").getString("groupId");
		relay("/group/invite", "user", owner.getUsername(), "groupId", groupId, "members", member.getUsername());
		// This stores the group id on the event on the app server, which is how the team screen
		// below finds the chat for the event.
		new KcServiceImpl().updateUserFriend(owner.getUsername(), owner.getUserpwd(), "updateuserfriend",
				owner.getUserid(), "update_activity_group", groupId, eventId);
		logInOnMain(member);

		SportTeamActivity team = teamScreen(eventId);
		team.findViewById(R.id.imgSportMsg).performClick();
		Intent toChat = shadowOf(team).getNextStartedActivity();
		// For a group chat the RECIPIENTS extra carries the group id instead of a user name.
		assertEquals(groupId, toChat.getStringExtra(ChattingActivity.RECIPIENTS));
		ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, toChat).setup().get();
		assertEquals("夜骑", text(chat, R.id.im_chat_title));
		((EditText) chat.findViewById(R.id.im_chat_input)).setText("我到了");
		chat.findViewById(R.id.im_chat_send).performClick();
		JSONObject got = receivedBy(owner);
		assertEquals("我到了", got.getString("text"));
		// A group message read from the owner's inbox names the group it was sent to.
		assertEquals(groupId, got.getString("group"));

		// Sending to the group id as the "to" address makes the owner's text reach every member,
		// including the open chat.
		relay("/send", "from", owner.getUsername(), "to", groupId, "text", "出发");
		final ListView messages = (ListView) chat.findViewById(R.id.im_chat_list);
		waitFor("the owner's answer", () -> messages.getAdapter().getCount() == 2);
		assertEquals("出发", text(messages.getAdapter().getView(1, null, messages), R.id.im_chat_text));
	}

	/** J42: notices are listed apart from chats and each opens its screen: friend request, event request, group notices. */
	@Test
	public void noticesRouteToTheirScreens() throws Exception {
		UserEntity alice = newUser("Alice");
		UserEntity bob = newUser("Bob");
		// The request is saved on the server as well as sent over IM, because
		// FriendRequestActivity lists requests from the server and not from the notice.
		new KcServiceImpl().updateUserFriendRequest(bob.getUsername(), bob.getUserpwd(), "updaterequestfriend",
				bob.getUserid(), "0", alice.getUsername(), "加个好友", "1");
		MainActivity main = logInOnMain(alice).get();
		// These notices differ by their userData prefix: kcit_request* for a friend request, and
		// kcit_req* followed by an event id for an event request. The fields after ∽ give the
		// sender's user name and nick.
		relay("/send", "from", bob.getUsername(), "to", alice.getUsername(), "text", "加个好友",
				"userData", "kcit_request*∽" + bob.getUsername() + "∽Bob");
		relay("/send", "from", "carol", "to", alice.getUsername(), "text", "我申请参加你的活动 晨跑",
				"userData", "kcit_req*42∽carol∽Carol");
		// A message from this sender id with no userData is the one the test expects to open the
		// group notices screen.
		relay("/send", "from", "10089", "to", alice.getUsername(), "text", "Bob 加入了群组 晨跑");
		// This carries an event id but no sender fields after it. Clicking it must show a toast
		// and start nothing.
		relay("/send", "from", "dave", "to", alice.getUsername(), "text", "?", "userData", "kcit_req*42");

		main.findViewById(R.id.buttom_location).performClick();
		// All four messages must land in the notices list. The check below asserts that none of
		// them reached the chat conversation list.
		waitFor("the notices", () -> main.findViewById(R.id.main_chatting_lv) != null
				&& ((ListView) main.findViewById(R.id.main_chatting_lv)).getAdapter() != null
				&& ((ListView) main.findViewById(R.id.main_chatting_lv)).getAdapter().getCount() == 4);
		assertEquals(0, ((ListView) main.findViewById(R.id.im_conv_list)).getAdapter().getCount());
		ListView notices = (ListView) main.findViewById(R.id.main_chatting_lv);

		// session finds the row by its Conversation session id, which is the sender, and throws an
		// AssertionError if that sender is not listed.
		shadowOf(notices).performItemClick(session(notices, bob.getUsername()));
		final FriendRequestActivity requests = Robolectric.buildActivity(FriendRequestActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView requestList = (ListView) requests.findViewById(R.id.lst_requestfriend);
		waitFor("the friend requests", () -> requestList.getAdapter() != null);
		assertEquals(bob.getUsername(), ((AthleteEntity) requestList.getAdapter().getItem(0)).getAthleteName());

		shadowOf(notices).performItemClick(session(notices, "carol"));
		Intent toEvent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityDetailActionActivity.class.getName(), toEvent.getComponent().getClassName());
		// The event id and friend name come from the kcit_req* userData, 42 and carol. The role
		// tells the event screen it is opened by the team leader.
		assertEquals("42", toEvent.getStringExtra("activityid"));
		assertEquals("carol", toEvent.getStringExtra("friendname"));
		assertEquals("teamleader", toEvent.getStringExtra("role"));

		// An event notice without its sender opens nothing.
		shadowOf(notices).performItemClick(session(notices, "dave"));
		assertEquals("无效的动作", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		shadowOf(notices).performItemClick(session(notices, "10089"));
		GroupNoticeActivity groupNotices = Robolectric.buildActivity(GroupNoticeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView groupList = (ListView) groupNotices.findViewById(R.id.im_notice_list);
		assertEquals("Bob 加入了群组 晨跑", text(groupList.getAdapter().getView(0, null, groupList), R.id.im_chat_text));
	}

	/** J43: sport categories and a friend's column picked on the subscription screen are saved and shown again. */
	@Test
	public void subscriptionsPickedAndSaved() throws Exception {
		UserEntity bob = newUser("Bob");
		// loggedIn signs the user in without the main screen, so no IM session is opened for this
		// test.
		UserEntity alice = loggedIn("Alice");
		befriend(alice, bob);
		MessagerSelectCatActivity subs = Robolectric.buildActivity(MessagerSelectCatActivity.class).setup().get();
		// The screen shows this prompt once its fetch returns no saved categories, so the wait
		// also proves the fetch finished.
		waitFor("the subscriptions", () -> "暂时还没有订阅分类，订阅一个吧。".equals(text(subs, R.id.lbl_cats)));

		subs.findViewById(R.id.rt_cats).performClick();
		Intent toCats = shadowOf(subs).getNextStartedActivity();
		MessagerSelectSportCatsActivity picker = Robolectric.buildActivity(MessagerSelectSportCatsActivity.class, toCats)
				.setup().get();
		final ListView catList = (ListView) picker.findViewById(R.id.lst_selectsportCat);
		waitFor("the sport categories", () -> catList.getAdapter() != null && catList.getAdapter().getCount() > 1);
		String first = ((ActivityCatEntity) catList.getAdapter().getItem(0)).getCatName();
		String second = ((ActivityCatEntity) catList.getAdapter().getItem(1)).getCatName();
		// The checkboxes are clicked in rows freshly built by getView, so the selection must be
		// kept by the adapter's listeners and not by the row views.
		catList.getAdapter().getView(0, null, catList).findViewById(R.id.chkCheck_cat).performClick();
		catList.getAdapter().getView(1, null, catList).findViewById(R.id.chkCheck_cat).performClick();
		picker.findViewById(R.id.header_right).performClick();
		shadowOf(subs).receiveResult(toCats, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// Right after the picker returns, the label joins the picked names with a comma, before
		// the server has confirmed the save with its toast.
		assertEquals(first + "," + second, text(subs, R.id.lbl_cats));
		waitFor("the saved categories", () -> "订阅类别成功.".equals(ShadowToast.getTextOfLatestToast()));

		subs.findViewById(R.id.rt_trainner).performClick();
		Intent toAthletes = shadowOf(subs).getNextStartedActivity();
		StoryAddPrivacyFriendsActivity athletes = Robolectric.buildActivity(StoryAddPrivacyFriendsActivity.class,
				toAthletes).setup().get();
		final ListView athleteList = (ListView) athletes.findViewById(R.id.lst_storyfriend);
		waitFor("the friends", () -> athleteList.getAdapter() != null && athleteList.getAdapter().getCount() > 0);
		athleteList.getAdapter().getView(position(athleteList, bob.getUsername()), null, athleteList)
				.findViewById(R.id.chkCheck_story).performClick();
		athletes.findViewById(R.id.header_right).performClick();
		shadowOf(subs).receiveResult(toAthletes, Activity.RESULT_OK, shadowOf(athletes).getResultIntent());
		final GridView grid = (GridView) subs.findViewById(R.id.grid_subscription);
		// The athlete grid refreshes after the result, so Bob's entry is polled for instead of
		// asserted at once.
		waitFor("the subscribed athlete", () -> grid.getAdapter() != null && position(grid, bob.getUsername()) >= 0);

		MessagerSelectCatActivity again = Robolectric.buildActivity(MessagerSelectCatActivity.class).setup().get();
		// Loaded back from the server, the same two categories are joined by a space, not by the
		// comma used right after picking.
		waitFor("the saved subscriptions", () -> (first + " " + second).equals(text(again, R.id.lbl_cats)));
		assertTrue(position((GridView) again.findViewById(R.id.grid_subscription), bob.getUsername()) >= 0);
	}

	/** J44: the columns page lists the official news, subscribed categories and columns; the news opens an article. */
	@Test
	public void columnsListAndNewsArticle() throws Exception {
		UserEntity bob = newUser("Bob");
		UserEntity alice = loggedIn("Alice");
		KcServiceImpl service = new KcServiceImpl();
		// Both subscriptions are saved straight on the server, the category "6" and Bob as a
		// column, so the fragment loads them on its first fetch.
		service.SubscriptionUpdate(alice.getUsername(), alice.getUserpwd(), "subscriptionupdate", alice.getUserid(), "6", "cats");
		service.SubscriptionUpdate(alice.getUsername(), alice.getUserpwd(), "subscriptionupdate", alice.getUserid(),
				bob.getUsername(), "athletes");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its views can be looked up on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessagerCategoryFragment())
				.commitNow();
		final PullToRefreshListView pull = (PullToRefreshListView) host.findViewById(R.id.lv_cat_list);
		final ListView columns = pull.getRefreshableView();
		// position matches only AthleteEntity items. A result above 0 means Bob's row is listed
		// and that at least one row comes before it.
		waitFor("the columns", () -> columns.getAdapter() != null && position(columns, bob.getUsername()) > 0);
		reloadKeepsRowsMeanwhile(pull);

		// The category row is found through position as well, so it must be an AthleteEntity whose
		// name or nick is the category's name.
		columns.getAdapter().getView(position(columns, "跑步"), null, columns).findViewById(R.id.rtFriend_add).performClick();
		Intent toCategory = shadowOf(host).getNextStartedActivity();
		assertEquals(StoryInquiryResultActivity.class.getName(), toCategory.getComponent().getClassName());
		// The extra passes on the category id saved at the start, "6".
		assertEquals("6", toCategory.getStringExtra("cats"));
		columns.getAdapter().getView(position(columns, bob.getUsername()), null, columns).findViewById(R.id.rtFriend_add)
				.performClick();
		assertEquals(bob.getUsername(), shadowOf(host).getNextStartedActivity().getStringExtra("username"));

		columns.getAdapter().getView(position(columns, "官方新闻"), null, columns).findViewById(R.id.rtFriend_add)
				.performClick();
		MessagerCompanyNewsActivity news = Robolectric.buildActivity(MessagerCompanyNewsActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		final ListView newsList = (ListView) news.findViewById(R.id.lst_news);
		waitFor("the news", () -> newsList.getAdapter() != null && newsList.getAdapter().getCount() > 0);
		View first = newsList.getAdapter().getView(0, null, newsList);
		assertEquals("春季健走活动开始报名", text(first, R.id.lblNewsTitle));
		first.findViewById(R.id.rlNewsRow).performClick();
		MessagerCompanyNewsDetailActivity article = Robolectric.buildActivity(MessagerCompanyNewsDetailActivity.class,
				shadowOf(news).getNextStartedActivity()).setup().get();
		assertEquals("春季健走活动开始报名", text(article, R.id.header_title));
		final WebView body = (WebView) article.findViewById(R.id.wvHome);
		// The article body is loaded with loadDataWithBaseURL once its fetch returns, so the wait
		// lasts until that call has happened.
		waitFor("the article", () -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("和朋友一起走起来"));
	}

	/** J45: a team member joins, from the team screen, the voice meeting the event's owner opened. */
	@Test
	public void teamMemberJoinsEventVoiceMeeting() throws Exception {
		UserEntity owner = newUser("Cap");
		UserEntity member = newUser("Mem");
		String eventId = teamEvent(owner, member, "晨跑");
		logInOnMain(member);

		// No meeting yet: only the owner may open one.
		teamScreen(eventId).findViewById(R.id.imgSportMeeting).performClick();
		assertEquals("会议还没有创建，请联系队长创建。", ShadowToast.getTextOfLatestToast());

		// An empty meeting number asks the relay to open a new meeting for the owner. Its reply
		// holds the number that was created.
		String meetingNo = relay("/meeting/join", "user", owner.getUsername(), "meetingNo", "").getString("meetingNo");
		// Storing the meeting number on the event is what lets the team screen find it. Before
		// this, the same click only showed the toast above.
		new KcServiceImpl().updateUserFriend(owner.getUsername(), owner.getUserpwd(), "updateuserfriend",
				owner.getUserid(), "update_activity_meeting", meetingNo, eventId);
		final SportTeamActivity team = teamScreen(eventId);
		team.findViewById(R.id.imgSportMeeting).performClick();
		// peek leaves the Intent in the queue, so the getNextStartedActivity below still receives
		// it.
		waitFor("the meeting screen", () -> shadowOf(team).peekNextStartedActivity() != null);
		Intent toMeeting = shadowOf(team).getNextStartedActivity();
		ECMeeting meeting = (ECMeeting) toMeeting.getSerializableExtra(VoiceMeetingActivity.EXTRA_MEETING);
		assertEquals(meetingNo, meeting.getMeetingNo());
		// The default passed is true, so reading false proves the team screen put the flag in as
		// false.
		assertFalse(toMeeting.getBooleanExtra(VoiceMeetingActivity.EXTRA_MEETING_JOIN, true));
		VoiceMeetingActivity voice = Robolectric.buildActivity(VoiceMeetingActivity.class, toMeeting).setup().get();
		assertEquals(meetingNo, text(voice, R.id.im_meeting_no));
		assertEquals("已加入", text(voice, R.id.im_meeting_state));
		// Joining again with the known number returns the member list, where the member must be
		// second, at index 1.
		JSONArray members = relay("/meeting/join", "user", owner.getUsername(), "meetingNo", meetingNo).getJSONArray("members");
		assertEquals(member.getUsername(), members.getString(1));
	}

	/** Ends the IM session, so no other test meets it. */
	@After
	public void endImSession() {
		// The session would otherwise stay connected in the static helper, and the next test's
		// CONNECT_SUCCESS wait would pass before its own log-in.
		SDKCoreHelper.release();
	}

	private static int kickOffNotices() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a null title into "null", so untitled alerts are not counted
			// and cause no error.
			n += d instanceof AlertDialog && "异地登陆".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())) ? 1 : 0;
		}
		return n;
	}

	private static String savedImAccount() {
		// The key is the auto-login setting's id. The "" default is what marks that no account is
		// saved.
		return ECPreferences.getSharedPreferences().getString(ECPreferenceSettings.SETTINGS_REGIST_AUTO.getId(), "");
	}

	/** The team screen of the event, once it shows the event. */
	private static SportTeamActivity teamScreen(String eventId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportTeamActivity.class).putExtra("activityid", eventId);
		final SportTeamActivity team = Robolectric.buildActivity(SportTeamActivity.class, intent).setup().get();
		// The team layout becomes visible only after the event has loaded, so buttons clicked
		// later act on a loaded event.
		waitFor("the team screen", () -> team.findViewById(R.id.rl_team_sport).getVisibility() == View.VISIBLE);
		return team;
	}

	/** An event of the owner's that the member joined, as their apps arrange it. */
	private static String teamEvent(UserEntity owner, UserEntity member, String title) throws Exception {
		KcServiceImpl service = new KcServiceImpl();
		String eventId = createEvent(owner, title);
		// The member's request has to be on the server before the owner accepts it, so these two
		// calls must keep this order.
		service.updateUserFriend(member.getUsername(), member.getUserpwd(), "updateuserfriend", member.getUserid(),
				"request_activity_request", "", eventId);
		service.updateUserFriend(owner.getUsername(), owner.getUserpwd(), "updateuserfriend", owner.getUserid(),
				"teamleader_accept_activity_request", member.getUsername(), eventId);
		return eventId;
	}

	/** The first message the user's device reads from the relay. */
	private static JSONObject receivedBy(UserEntity user) throws Exception {
		// The array is final so the lambda can append to it. Every poll's messages are added, so a
		// message read by an earlier poll is kept even if later polls return nothing.
		final JSONArray received = new JSONArray();
		waitFor("a message for " + user.getAthleteNick(), () -> {
			JSONArray got = relay("/poll", "user", user.getUsername()).getJSONArray("messages");
			for (int i = 0; i < got.length(); i++) {
				received.put(got.get(i));
			}
			return received.length() > 0;
		});
		return received.getJSONObject(0);
	}

	/** Creates an event as the owner's app uploads it. */
	private static String createEvent(UserEntity owner, String title) throws Exception {
		// Times have minute precision. The start is set 3600000 ms (1 hour) ahead and the end
		// 7200000 ms (2 hours) ahead, so the event always lies in the future.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long now = System.currentTimeMillis();
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("drupapp_userid", owner.getUserid());
		p.put("drupapp_username", owner.getUsername());
		p.put("drupapp_password", owner.getUserpwd());
		p.put("request_type", "save_activitynode");
		// An empty activity id makes the server create a new event instead of updating one.
		p.put("activityid", "");
		p.put("title", title);
		p.put("startdate", f.format(new Date(now + 3600000L)));
		p.put("enddate", f.format(new Date(now + 7200000L)));
		p.put("cat", "6");
		p.put("allowmans", "10");
		p.put("limited", "0");
		// No file path is given for the "image" field, and the reply's "message" field is used as
		// the new event's id.
		return new JSONObject(HttpMultipartRequest.execute(RuntimeEnvironment.getApplication(),
				RequestURL.API_STORYNODEACTION_URL, p, "", "image")).getString("message");
	}

	/** The row of the notice session in the notices list. */
	private static int session(ListView list, String sessionId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (sessionId.equals(((Conversation) list.getAdapter().getItem(i)).getSessionId())) {
				return i;
			}
		}
		throw new AssertionError(sessionId + " is not listed");
	}

	/** The row of the athlete (by user name or nickname) in a list of athletes, -1 when not listed. */
	private static int position(AdapterView<?> list, String name) {
		// Items that are not AthleteEntity are skipped, and -1 is returned when nothing matches,
		// so callers must check the result before using it as a row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof AthleteEntity && (name.equals(((AthleteEntity) item).getAthleteName())
					|| name.equals(((AthleteEntity) item).getAthleteNick()))) {
				return i;
			}
		}
		return -1;
	}

	/** The text of the view, null while it is not shown. */
	private static String text(Activity activity, int id) {
		View v = activity.findViewById(id);
		// Returning null when the view is absent lets waits compare with a literal first, as in
		// "x".equals(text(...)), without a NullPointerException.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private static String text(View row, int id) {
		// Unlike the activity overload, this one assumes the row holds the view.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A new user logged in on the app, as the log-in page leaves it. */
	private static UserEntity loggedIn(String nick) throws Exception {
		UserEntity user = newUser(nick);
		return signIn(user);
	}

	/**
	 * Only the user's side asks for the friendship; the friend takes no action here.
	 */
	private static void befriend(UserEntity user, UserEntity friend) throws Exception {
		new KcServiceImpl().updateUserFriend(user.getUsername(), user.getUserpwd(), "updateuserfriend",
				user.getUserid(), "add_friend", friend.getUsername(), "");
	}

	/** Logs the user in through the main screen's log-in page and waits for the IM session. */
	private static ActivityController<MainActivity> logInOnMain(UserEntity user) throws Exception {
		// Clearing the current user makes the fresh main screen start logged out, so the tab click
		// in logIn leads to the log-in screen.
		KCSportsApplication.setUserInfo(null);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		logIn(main.get(), user);
		return main;
	}

	private static void logIn(MainActivity main, UserEntity user) throws Exception {
		// Clicked while logged out, this tab starts LoginActivity instead of showing its own
		// content.
		main.findViewById(R.id.buttom_location).performClick();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(user.getUsername());
		((EditText) login.findViewById(R.id.user_pwd)).setText("secret1");
		// The log-in button is found by its visible text because no id is used for it here.
		findByText(login.getWindow().getDecorView(), "登录").performClick();
		// The log-in screen finishes itself once the server accepts the account, so its result
		// Intent is ready after this wait.
		waitFor("the log-in", () -> login.isFinishing());
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		waitFor("the IM session", () -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
	}

	/**
	 * The search is depth-first in child order, returns the first TextView whose text matches
	 * exactly, and returns null when none matches.
	 */
	private static View findByText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findByText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Posts a form to the server's IM relay, as another user's device would. */
	private static JSONObject relay(String op, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		// params alternate name and value. With an odd count, params[i + 1] throws
		// ArrayIndexOutOfBoundsException at the last name.
		for (int i = 0; i < params.length; i += 2) {
			form.append(i > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		// The address is the kcsports.server system property plus "/im" plus the operation, for
		// example <server>/im/send.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("kcsports.server") + "/im" + op).openConnection();
		// Turning on output makes HttpURLConnection send a POST with the form as its body.
		c.setDoOutput(true);
		OutputStream os = c.getOutputStream();
		os.write(form.toString().getBytes("UTF-8"));
		os.close();
		// Opening the input stream completes the request. A reply with an error status throws an
		// IOException here, which fails the calling test.
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// The loop stops when read returns -1 at the end of the stream. A zero-byte read cannot
		// happen with a 4096-byte buffer.
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		in.close();
		return new JSONObject(bos.toString("UTF-8"));
	}
}
