/*
 * Tests the event screens end to end against the test server under Robolectric: an owner reviewing
 * join requests, joins refused by a limit, recommendations and invitations, the running roster
 * with tracks and kicks, and an event's stories. Each test registers fresh users and sets up
 * events, friendships and requests directly through the superclass helpers and the service, then
 * opens only the screen under test, built from an intent, and waits on list rows, buttons, toasts,
 * notices or server state. A System.nanoTime tag keeps event titles distinct between runs on the
 * same server. Whichever screens act for a user, that user is first made current with logIn and
 * imLogin, so switching roles mid-test repeats that pair before the next screen.
 */
package com.dratanix.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.group.StoryDetailActivity;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.sport.SportTeamActivity;
import com.dratanix.sports.util.HttpMultipartRequest;
import com.dratanix.sports.util.RequestURL;
import com.dratanix.sports.yuntongxun.ui.chatting.ChattingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class EventManageTest extends EventSupport {

	/** J27: the owner accepts a request, rejects one, removes a member, makes the group chat, locks the list; cancels. */
	@Test
	public void ownerManagesMembersLocksAndCancels() throws Exception {
		// These two are registered but never logged in; the owner, logged in below, is the user
		// every screen in this test acts for.
		UserEntity bob = newUser("Bob"), carol = newUser("Carol");
		UserEntity alice = logIn(newUser("Alice"));
		imLogin(alice);
		// The nanoTime tag keeps this run's event titles apart from those left on the server by
		// earlier runs.
		String tag = "o" + System.nanoTime();
		String id = createEvent(alice, tag, "6", "上海市");
		// Both join requests are sent straight to the server, so the detail screen opens with two
		// pending rows to act on.
		friendOp(bob, "request_activity_request", alice.getUsername(), id);
		friendOp(carol, "request_activity_request", alice.getUsername(), id);

		ActivityDetailActivity d = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", id)).setup().get();
		ListView members = (ListView) d.findViewById(R.id.lv_activitydetail_listview);
		// statusOf reads a member row's status text; both rows must show the pending state before
		// any button is pressed.
		waitFor("the requests", () -> statusOf(members, "Bob").equals("正在申请")
				&& statusOf(members, "Carol").equals("正在申请"));
		// The first chat tap creates the group and the meeting; the second tap, once they exist,
		// opens the chat instead.
		d.findViewById(R.id.bntChatting).performClick();
		waitFor("the group and meeting", () -> "会议／群组已经创建".equals(ShadowToast.getTextOfLatestToast()));
		// The meeting id is read back from the server's event detail and must be exactly eight
		// digits.
		waitFor("the meeting number", () -> detailOf(alice, id).getActivityMeetingId().matches("\\d{8}"));
		d.findViewById(R.id.bntChatting).performClick();
		Intent chat = shadowOf(d).getNextStartedActivity();
		// A group chat's recipient id starts with "g", which tells it apart from a one-to-one
		// chat.
		assertTrue(chat.getStringExtra(ChattingActivity.RECIPIENTS).startsWith("g"));
		// The same button accepts while the row is pending and, at the second tap below, removes
		// the member once joined; its effect depends on the row's status.
		row(members, "Bob").findViewById(R.id.bntRequestAdd_activitydetail).performClick();
		waitFor("Bob accepted", () -> statusOf(members, "Bob").equals("已加入"));
		// The row's second button is the rejection.
		row(members, "Carol").findViewById(R.id.bntRequestAdd2_activitydetail).performClick();
		waitFor("Carol rejected", () -> statusOf(members, "Carol").equals("已拒绝"));
		row(members, "Bob").findViewById(R.id.bntRequestAdd_activitydetail).performClick();
		// After removal the member's row status is empty, as for someone with no relation to the
		// event.
		waitFor("Bob removed", () -> statusOf(members, "Bob").equals(""));
		// The member must have received both the acceptance and the removal notice, each keyed
		// with the event id after "*".
		waitFor("Bob's notices", () -> imNotices(bob).containsAll(list("kcit_accept*" + id, "kcit_remove*" + id)));

		// Confirming the list locks the event, closes the detail screen and starts the team
		// screen; the server status then reads "locklist".
		d.findViewById(R.id.bntConfirmList).performClick();
		waitFor("the team screen", d::isFinishing);
		assertEquals(SportTeamActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertEquals("locklist", statusOfEvent(alice, id));

		// A second, unlocked event is used to check cancelling from the owner's third button.
		String other = createEvent(alice, tag + "x", "6", "上海市");
		ActivityDetailActivity d2 = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", other)).setup().get();
		// The owner's buttons are filled in after the detail loads, so the test waits for the
		// third one's cancel label before tapping it.
		waitFor("the owner's buttons", () -> "取消活动".equals(text(d2.findViewById(R.id.bntButton3))));
		d2.findViewById(R.id.bntButton3).performClick();
		waitFor("the cancelled event to close", d2::isFinishing);
		assertEquals("cancel", statusOfEvent(alice, other));
	}

	/** J28: a user asks to join, is refused by a limit and sent to the members, accepts an invitation from its notice. */
	@Test
	public void memberAsksIsRefusedByLimitAndAcceptsInvitation() throws Exception {
		// The owner is only registered; the second user is the one logged in and viewing every
		// event.
		UserEntity alice = newUser("Alice");
		UserEntity bob = logIn(newUser("Bob"));
		imLogin(bob);
		String tag = "j" + System.nanoTime();
		String open = createEvent(alice, tag + "开放", "6", "上海市");
		// Each test user is registered as male in newUser, so this event's limit of women only,
		// passed as extra key-value pairs, refuses that user.
		String women = createEvent(alice, tag + "限女", "6", "上海市", "limited", "1", "limit_sex", "女");
		String invited = createEvent(alice, tag + "邀请", "6", "上海市");
		// Two separate invitations: one is accepted from the detail screen, the other later from a
		// notice screen.
		friendOp(alice, "teamleader_invite_activity_request", bob.getUsername(), invited);
		String invitedToo = createEvent(alice, tag + "再邀请", "6", "上海市");
		friendOp(alice, "teamleader_invite_activity_request", bob.getUsername(), invitedToo);

		// accepted from the detail, the owner who invited is kept as a friend
		ActivityDetailActivity d0 = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", invitedToo)).setup().get();
		Button accept = (Button) d0.findViewById(R.id.bntButton1);
		// For an invited user the first button reads as agreeing to take part, once the detail has
		// loaded.
		waitFor("the accept button", () -> accept.getText().toString().equals("同意参加"));
		accept.performClick();
		// Accepting from the detail also stores the inviting owner in the local friend cache.
		waitFor("the owner as a friend", () -> KCSportsApplication.cacheDbAgent.existFriend(alice.getUsername()));

		ActivityDetailActivity d = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", open)).setup().get();
		Button join = (Button) d.findViewById(R.id.bntButton1);
		waitFor("the join button", () -> join.getText().toString().equals("申请加入"));
		join.performClick();
		ListView members = (ListView) d.findViewById(R.id.lv_activitydetail_listview);
		waitFor("Bob's request", () -> statusOf(members, "Bob").equals("正在申请"));
		// The owner's instant-messaging notices must hold the request notice for the open event.
		waitFor("the owner's notice", () -> imNotices(alice).contains("kcit_req*" + open));

		ActivityDetailActivity d2 = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", women)).setup().get();
		Button want = (Button) d2.findViewById(R.id.bntButton1);
		// On the limited event the first button carries a different label, and tapping it runs the
		// condition check that the refusal dialog reports.
		waitFor("the limited join button", () -> want.getText().toString().equals("我想参加"));
		want.performClick();
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
				&& "您暂时还不符合条件哦,请联系好友推荐加入吧。".equals(
						String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage())));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the looper lets the dialog's click handler start the member list screen in
		// find-athlete mode.
		shadowOf(Looper.getMainLooper()).idle();
		Intent ask = shadowOf(d2).getNextStartedActivity();
		assertEquals(ActivityJoinListActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("findathlete", ask.getStringExtra("actiontype"));
		// The refusal records nothing on the server: the user's join status for the limited event
		// stays empty.
		assertEquals("", joinStatus(detailOf(bob, women), bob.getUsername()));

		// The intent carries what a notice does: event id, sender, role and message; role "member"
		// makes the screen an invitation.
		Intent notice = new Intent().putExtra("activityid", invited).putExtra("friendname", alice.getUsername())
				.putExtra("role", "member").putExtra("messager", "Alice 邀请你参加活动 " + tag + "邀请");
		ActivityDetailActionActivity a = Robolectric.buildActivity(ActivityDetailActionActivity.class, notice)
				.setup().get();
		waitFor("the invitation", () -> text(a.findViewById(R.id.lblActivityTitle_detail))
				.equals(tag + "邀请"));
		// Category "6" given at creation is shown on the notice screen with this label.
		assertEquals("跑步", text(a.findViewById(R.id.lblActivityCat_detail)));
		a.findViewById(R.id.bntButton1).performClick();
		waitFor("the notice screen to close", a::isFinishing);
		// Accepting from the notice makes the user "joined" on the server and sends the owner an
		// acceptance notice.
		assertEquals("joined", joinStatus(detailOf(bob, invited), bob.getUsername()));
		waitFor("the owner's notice", () -> imNotices(alice).contains("kcit_accept*" + invited));
	}

	/** J29: a refused user asks a member friend for a recommendation, who gives it; the owner invites a friend. */
	@Test
	public void joinedListRecommendationAndInvitingFriends() throws Exception {
		UserEntity alice = newUser("Alice"), bob = newUser("Bob"), dave = newUser("Dave");
		UserEntity carol = logIn(newUser("Carol"));
		imLogin(carol);
		// The asker is a friend of the member only, so the member list offers a recommendation
		// request on that member's row.
		friendOp(carol, "add_friend", bob.getUsername(), "");
		friendOp(alice, "add_friend", dave.getUsername(), "");
		String tag = "r" + System.nanoTime();
		// Women only, limit 1, so the male asker is refused and has to go through a member.
		String id = createEvent(alice, tag, "6", "上海市", "limited", "1", "limit_sex", "女");
		friendOp(alice, "teamleader_invite_activity_request", bob.getUsername(), id);
		// After the invitation is accepted, the event has the owner and one member, the two rows
		// expected below.
		friendOp(bob, "accept_activity_request", alice.getUsername(), id);

		Intent findAthlete = new Intent().putExtra("activityid", id).putExtra("activitytitle", tag)
				.putExtra("teamleader", alice.getUsername()).putExtra("actiontype", "findathlete");
		ActivityJoinListActivity joined = Robolectric.buildActivity(ActivityJoinListActivity.class, findAthlete)
				.setup().get();
		ListView people = (ListView) joined.findViewById(R.id.lst_joinfriend);
		waitFor("the members", () -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
		// The owner's row has no request button; only a member who is the asker's friend offers
		// one.
		assertEquals(View.GONE, row(people, "Alice").findViewById(R.id.bntRequestAddInvite_yao).getVisibility());
		Button ask = (Button) row(people, "Bob").findViewById(R.id.bntRequestAddInvite_yao);
		assertEquals("请求推荐", ask.getText().toString());
		ask.performClick();
		// After the request the row's label switches to the waiting state; the member's notice is
		// keyed "kcit_reqinv".
		waitFor("the pending request", () -> ((Button) row(people, "Bob").findViewById(R.id.bntRequestAddInvite_yao))
				.getText().toString().equals("等待批准"));
		waitFor("Bob's notice", () -> imNotices(bob).contains("kcit_reqinv*" + id));

		// The member is now made current, to answer the request from its notice.
		logIn(bob);
		imLogin(bob);
		// Role "requestinvate" makes the notice screen show the asker, with the first button
		// recommending to the owner.
		Intent notice = new Intent().putExtra("activityid", id).putExtra("friendname", carol.getUsername())
				.putExtra("role", "requestinvate").putExtra("messager", "Carol想参加你所在的‘" + tag + "’的活动。");
		ActivityDetailActionActivity answer = Robolectric.buildActivity(ActivityDetailActionActivity.class, notice)
				.setup().get();
		waitFor("the asker", () -> text(answer.findViewById(R.id.lblAthletenick_invite)).equals("Carol"));
		assertEquals("推荐给队长", text(answer.findViewById(R.id.bntButton1)));
		answer.findViewById(R.id.bntButton1).performClick();
		waitFor("the notice screen to close", answer::isFinishing);
		// The recommendation turns the asker into a "requested" member on the server and notifies
		// the owner.
		assertEquals("requested", joinStatus(detailOf(alice, id), carol.getUsername()));
		waitFor("the owner's notice", () -> imNotices(alice).contains("kcit_req*" + id));

		// Back to the owner, to invite a friend from the detail screen.
		logIn(alice);
		imLogin(alice);
		ActivityDetailActivity d = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", id)).setup().get();
		Button invite = (Button) d.findViewById(R.id.bntButton2);
		waitFor("the invite button", () -> invite.getText().toString().equals("邀请好友"));
		invite.performClick();
		// The invite screen is built from the intent the detail's invite button started.
		ActivityYaoQingFriendsActivity friends = Robolectric.buildActivity(ActivityYaoQingFriendsActivity.class,
				shadowOf(d).getNextStartedActivity()).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.lst_friend);
		waitFor("the friends", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The friend's row button reads invite before the tap and re-invite after it; the server
		// then lists the friend as "invited".
		Button inviteDave = (Button) row(list, "Dave").findViewById(R.id.bntRequestAdd_yao);
		assertEquals("邀请", inviteDave.getText().toString());
		inviteDave.performClick();
		waitFor("the invitation", () -> ((Button) row(list, "Dave").findViewById(R.id.bntRequestAdd_yao)).getText()
				.toString().equals("再邀请"));
		assertEquals("invited", joinStatus(detailOf(alice, id), dave.getUsername()));
		waitFor("Dave's notice", () -> imNotices(dave).contains("kcit_invite*" + id));
	}

	/** J30: running roster: a member asks to quit and is let go; the owner sees a member's track and kicks them. */
	@Test
	public void runningRosterQuitKickAndTrack() throws Exception {
		UserEntity alice = newUser("Alice"), carol = newUser("Carol");
		UserEntity bob = logIn(newUser("Bob"));
		imLogin(bob);
		String tag = "t" + System.nanoTime();
		String id = createEvent(alice, tag, "6", "上海市");
		// Both users are invited and accept, so with the owner the running roster has three rows.
		for (UserEntity u : new UserEntity[] { bob, carol }) {
			friendOp(alice, "teamleader_invite_activity_request", u.getUsername(), id);
			friendOp(u, "accept_activity_request", alice.getUsername(), id);
		}
		// Only one member gets a position, the single track point checked later.
		reportPosition(carol, id);
		Intent roster = new Intent().putExtra("activityid", id).putExtra("activitytitle", tag)
				.putExtra("teamleader", alice.getUsername());

		ActivityJoinListRuningActivity mine = Robolectric.buildActivity(ActivityJoinListRuningActivity.class, roster)
				.setup().get();
		ListView team = (ListView) mine.findViewById(R.id.lst_joinfriend);
		waitFor("the team", () -> team.getAdapter() != null && team.getAdapter().getCount() == 3);
		TextView quit = (TextView) mine.findViewById(R.id.textView_right);
		// For a member, the right-hand text asks to quit; the tap sends the request and closes the
		// screen at once, so no wait is needed.
		assertEquals("申请退出", quit.getText().toString());
		quit.performClick();
		assertTrue(mine.isFinishing());
		waitFor("the owner's notice", () -> imNotices(alice).contains("kcit_exit*" + id));

		// Back to the owner, to answer the quit request from its notice with role "exit".
		logIn(alice);
		imLogin(alice);
		Intent exit = new Intent().putExtra("activityid", id).putExtra("friendname", bob.getUsername())
				.putExtra("role", "exit").putExtra("messager", "Bob申请退出" + tag);
		ActivityDetailActionActivity answer = Robolectric.buildActivity(ActivityDetailActionActivity.class, exit)
				.setup().get();
		waitFor("the quitting member", () -> text(answer.findViewById(R.id.lblAthletenick_invite)).equals("Bob"));
		answer.findViewById(R.id.bntButton1).performClick();
		waitFor("the notice screen to close", answer::isFinishing);
		// Letting the member go leaves that member's join status empty on the server.
		assertEquals("", joinStatus(detailOf(alice, id), bob.getUsername()));

		// The same roster intent, opened now as owner, shows two rows once the member has gone.
		ActivityJoinListRuningActivity owner = Robolectric.buildActivity(ActivityJoinListRuningActivity.class, roster)
				.setup().get();
		ListView team2 = (ListView) owner.findViewById(R.id.lst_joinfriend);
		waitFor("the team without Bob", () -> team2.getAdapter() != null && team2.getAdapter().getCount() == 2);
		// Tapping a member's row starts that member's track screen, built here from the started
		// intent.
		row(team2, "Carol").findViewById(R.id.rtFriend_yao).performClick();
		ActivityJoinListRuningPersonalActivity track = Robolectric.buildActivity(ActivityJoinListRuningPersonalActivity.class,
				shadowOf(owner).getNextStartedActivity()).setup().get();
		ListView points = (ListView) track.findViewById(R.id.lst_joinfriend);
		waitFor("Carol's track", () -> points.getAdapter() != null && points.getAdapter().getCount() == 1);
		// The one reported point shows its latitude as the text "31.2345", exactly as
		// reportPosition sent it.
		assertEquals("31.2345", text(points.getAdapter().getView(0, null, points).findViewById(R.id.lblLocLat)));
		assertEquals("Carol", text(track.findViewById(R.id.lblAthletenick_yao)));

		// A long tap on the row opens a popup that asks to kick that member; its OK button sends
		// the kick.
		shown(team2, "Carol").findViewById(R.id.rtFriend_yao).performLongClick();
		View ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("确认是否将Carol踢出队伍？", text(ask.findViewById(R.id.popupwindow_info)));
		ask.findViewById(R.id.popupwindow_ok).performClick();
		waitFor("Carol kicked", () -> joinStatus(detailOf(alice, id), carol.getUsername()).equals(""));
		// The search button reloads the roster, which then holds only the owner.
		owner.findViewById(R.id.bntSearch).performClick();
		waitFor("the team without Carol", () -> team2.getAdapter().getCount() == 1);
	}

	/** The owner opens a member's track and goes back before it has loaded. */
	@Test
	public void trackClosedBeforeItLoads() throws Exception {
		UserEntity carol = newUser("Carol");
		UserEntity alice = logIn(newUser("Alice"));
		String id = createEvent(alice, "b" + System.nanoTime(), "6", "上海市");
		friendOp(alice, "teamleader_invite_activity_request", carol.getUsername(), id);
		friendOp(carol, "accept_activity_request", alice.getUsername(), id);
		reportPosition(carol, id);
		Intent track = new Intent().putExtra("activityid", id).putExtra("theuser", carol.getUsername())
				.putExtra("teamleader", alice.getUsername()).putExtra("myname", alice.getUsername());
		// Only create() is run first, so the latest dialog is the loading dialog the screen shows
		// while fetching the track.
		ActivityController<ActivityJoinListRuningPersonalActivity> screen = Robolectric
				.buildActivity(ActivityJoinListRuningPersonalActivity.class, track).create();
		Dialog loading = ShadowDialog.getLatestDialog();
		screen.start().resume();
		// Going back and destroying the screen before the reply arrives is the case under test;
		// the wait then needs the late reply to leave the dialog closed.
		screen.get().backClick(null);
		screen.pause().stop().destroy();
		waitFor("the late reply", () -> !loading.isShowing());
	}

	/** The member's running position in the event, 31.2345 / 121.4567, as the team run screen reports it. */
	private static void reportPosition(UserEntity member, String id) throws Exception {
		// A record with status "started" and fixed coordinates, sent with the member's own
		// credentials as the team run screen would send it.
		SportRecordEntity at = new SportRecordEntity();
		at.setActivityId(id);
		at.setStatus("started");
		at.setRecord_Sport_Lat(31.2345);
		at.setRecord_Sport_Lng(121.4567);
		new KcServiceImpl().updateTeamSportUserLocation(member.getUsername(), member.getUserpwd(),
				"updateteamsport_userlocation", member.getUserid(), "", at);
	}

	/** J31: the event's stories list shows a member's story and opens it. */
	@Test
	public void eventStoriesOpenTheStory() throws Exception {
		UserEntity bob = newUser("Bob");
		UserEntity alice = logIn(newUser("Alice"));
		String tag = "s" + System.nanoTime();
		String id = createEvent(alice, tag, "6", "上海市");
		// The app's current position is set to the same coordinates the story is saved with.
		KCSportsApplication.currentLat = 31.23;
		KCSportsApplication.currentLng = 121.47;
		HashMap<String, String> p = new HashMap<String, String>();
		// Form fields for a save_node request as the member, tied to the event; the empty nid asks
		// for a new story.
		for (String[] kv : new String[][] { { "nid", "" }, { "imagefield", "field_story_image1" },
				{ "drupapp_userid", bob.getUserid() }, { "drupapp_username", bob.getUsername() },
				{ "drupapp_password", bob.getUserpwd() }, { "request_type", "save_node" }, { "activityid", id },
				{ "title", tag }, { "detail", tag + " 跑完了" }, { "lat", "31.23" }, { "lng", "121.47" },
				{ "sportcat", "6" }, { "privacy", "0" } })
			p.put(kv[0], kv[1]);
		// The request sends no file; the reply's "message" field holds the new story's id, which
		// the detail intent must carry at the end.
		String story = new JSONObject(HttpMultipartRequest.execute(RuntimeEnvironment.getApplication(),
				RequestURL.API_STORYNODEACTION_URL, p, "", "image")).getString("message");

		ActivityDetailActivity d = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityid", id)).setup().get();
		d.findViewById(R.id.bntStory).performClick();
		ActivityStoryActivity stories = Robolectric.buildActivity(ActivityStoryActivity.class,
				shadowOf(d).getNextStartedActivity()).setup().get();
		ListView list = listOf(stories, R.id.lv_mystory_listview);
		// The list must hold two rows; the event's story is read from position 1, not 0.
		waitFor("the event's story", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals(tag + " 跑完了", text(first.findViewById(R.id.lblStoryDetail)));
		// Tapping that row opens the story detail with the saved story's id.
		list.performItemClick(first, 1, 0);
		Intent open = shadowOf(stories).getNextStartedActivity();
		assertEquals(StoryDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(story, open.getStringExtra("storyid"));
	}
}
