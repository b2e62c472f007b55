/*
 * Robolectric tests that drive a two-person team event through its screens against the server that
 * KcServiceImpl and HttpMultipartRequest reach: the lobby's sign-in and start, the team run's map,
 * pause, mic and finish, and a waiting member's GPS check. Each test builds fresh users and an
 * event with the private helpers, switches accounts with signIn, and reads the event's status back
 * from the server instead of from the screens. signIn, waitFor, runFor and newUser are inherited
 * from AppTestSupport. The only static state a test changes itself, KCSportsApplication.gpsStars,
 * is saved and restored.
 */
package com.dratanix.sports.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.dratanix.sports.AppTestSupport;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.MainActivity;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.server.ServerTestRunner;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.HttpMultipartRequest;
import com.dratanix.sports.util.RequestURL;
import com.dratanix.sports.util.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class TeamSportTest extends AppTestSupport {

	/**
	 * JUnit runs this after every test, including failed ones, so the SportTest cleanup is never
	 * skipped.
	 */
	@After
	public void closeRuns() {
		SportTest.closeAll();
	}

	/**
	 * J37: the leader opens sign-in from the lobby, cannot start while a member has not signed,
	 * the member signs in from theirs, and the leader's start counts down into the team run.
	 */
	@Test
	public void lobbySignsInAndStarts() throws Exception {
		// Each test uses its own nicknames, so its accounts stay apart from the other tests'
		// accounts.
		UserEntity leader = user("leader");
		UserEntity member = user("member");
		String id = teamEvent(leader, member);
		// the lobby lies over the main screen, whose background the GPS check dims
		Robolectric.buildActivity(MainActivity.class).setup();

		signIn(leader);
		SportTeamActivity lobby = lobby(id);
		assertEquals("周末晨跑", text(lobby, R.id.lblActivityTitle_team));
		assertEquals("活动筹办中", text(lobby, R.id.lblActivityStatus_team));
		assertEquals("队长：leader", text(lobby, R.id.lbl_Athletenick_teamleader));
		// The 10 is the allowmans value that teamEvent posts, and the 2 matches the leader plus
		// the one member whose request was accepted.
		assertEquals("10/2 人参与", text(lobby, R.id.bntActivityJoinList_team));
		lobby.findViewById(R.id.bntConfirmList).performClick();
		// Sign-in is checked on the server, where the status "sign" means the leader has opened
		// it.
		waitFor("sign-in opened", () -> "sign".equals(status(leader, id)));
		// The member has not signed yet, so the start has to be refused.
		lobby.findViewById(R.id.bnt_start_team).performClick();
		waitFor("the refusal", () -> "还不能开始活动，请确认所有的人都已经起签到".equals(ShadowToast.getTextOfLatestToast()));

		// This is the same event under the member's session; the start button signs the member in
		// instead of starting.
		signIn(member);
		SportTeamActivity memberLobby = lobby(id);
		assertEquals("活动签到中", text(memberLobby, R.id.lblActivityStatus_team));
		memberLobby.findViewById(R.id.bnt_start_team).performClick();
		waitFor("the member signed in", () -> "已签到".equals(ShadowToast.getTextOfLatestToast()));

		signIn(leader);
		SportTeamActivity again = lobby(id);
		// The start goes through a GPS check, and enabling the provider on the shadow lets it
		// pass.
		shadowOf((LocationManager) again.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		again.findViewById(R.id.bnt_start_team).performClick();
		// Peeking leaves the started intent queued, so getNextStartedActivity below still returns
		// it.
		waitFor("the team run", () -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals("started", status(leader, id));
		Intent run = shadowOf(again).getNextStartedActivity();
		assertEquals(SportActivitySportActivity.class.getName(), run.getComponent().getClassName());
		assertEquals(id, run.getStringExtra("activityid"));
		assertEquals("teamleader", run.getStringExtra("teamleader"));
		assertTrue(again.isFinishing());

		// an event category that the sport settings do not list still opens the run
		SportTest.bindSportService();
		run.putExtra("activitycat", "99");
		SportActivitySportActivity opened = SportTest.launch(SportActivitySportActivity.class, run);
		assertEquals("未知类别", text(opened, R.id.lblTeamSportCat));
	}

	/**
	 * J38: the leader's team run shows a teammate's position and its own track, pauses and
	 * resumes the event, takes the mic over from a member and gives it back by headset key, calls
	 * the captain by headset key, and ends the event, uploading the team record.
	 */
	@Test
	public void teamRunShowsTeammateAndLeaderEndsIt() throws Exception {
		UserEntity leader = user("captain");
		UserEntity member = user("mate");
		String id = teamEvent(leader, member);
		// Sign-in is set straight through the service, with "sign" for the leader and "mysigned"
		// for the member, so this test skips the lobby's sign-in steps.
		KcServiceImpl service = new KcServiceImpl();
		service.updateActivityStatus(leader.getUsername(), leader.getUserpwd(), "updateactivitystatus", "sign", leader.getUserid(), id);
		service.updateActivityStatus(member.getUsername(), member.getUserpwd(), "updateactivitystatus", "mysigned", member.getUserid(), id);
		// the member's phone reports where they run and holds the team's mic
		SportRecordEntity mate = new SportRecordEntity();
		mate.setRecordId(member.getUsername() + "-1");
		mate.setActivityId(id);
		mate.setStatus("runing");
		mate.setRecord_Sport_Lat(31.25);
		mate.setRecord_Sport_Lng(121.48);
		service.updateTeamSportUserLocation(member.getUsername(), member.getUserpwd(), "updateteamsport_userlocation", member.getUserid(), "", mate);
		// The room key is the MD5 of the event id with an empty second argument; the check at the
		// end of the mic steps uses the same key.
		String room = Utils.getMD5(id, "");
		// The member holds sort "0" in the room, so the leader later has to take the mic over.
		service.putMicVoiceSort(member.getUserid(), "0", room);
		Robolectric.buildActivity(MainActivity.class).setup();

		signIn(leader);
		SportTeamActivity lobby = lobby(id);
		shadowOf((LocationManager) lobby.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		lobby.findViewById(R.id.bnt_start_team).performClick();
		waitFor("the team run", () -> shadowOf(lobby).peekNextStartedActivity() != null);

		SportTest.track(9, 9, 9, 9, 9, 9, 9);
		SportTest.bindSportService();
		SportActivitySportActivity run = SportTest.launch(SportActivitySportActivity.class, shadowOf(lobby).getNextStartedActivity());
		// Seven fixes are fed, one for each of the seven values given to track; the distance
		// checked below comes from them.
		for (int i = 0; i < 7; i++) {
			SportTest.nextFix(run);
		}
		BaiduMap map = ((MapView) run.findViewById(R.id.bmapView)).getMap();
		// The teammate's marker is found by its title, which is the member's username.
		waitFor("the teammate on the map", () -> marker(map, member.getUsername()) != null);
		assertEquals(31.25, marker(map, member.getUsername()).getPosition().latitude, 1e-9);
		assertEquals("0.045", text(run, R.id.rl_sport_distance));

		// a pause whose reply is lost closes the loading dialog and the run goes on
		ServerTestRunner.withoutReply("updateactivitystatus", () -> {
			run.findViewById(R.id.but_stop).performClick();
			waitFor("the failure", () -> "异常".equals(ShadowToast.getTextOfLatestToast()));
			return null;
		});
		// After the failure the loading dialog must be closed and the server status must still be
		// "started".
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("started", status(leader, id));
		run.findViewById(R.id.but_stop).performClick();
		waitFor("the pause", () -> "运动已暂停".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("paused", status(leader, id));
		// the status poll, every 10 s, finds the event still paused
		ShadowToast.reset();
		// 11 000 ms covers one 10 s poll, which must not show the pause toast again.
		runFor(11000);
		assertFalse(ShadowToast.showedToast("运动已暂停"));
		run.findViewById(R.id.but_stop).performClick();
		waitFor("the resume", () -> "运动已继续".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("started", status(leader, id));

		AudioManager audio = (AudioManager) run.getSystemService(Context.AUDIO_SERVICE);
		run.findViewById(R.id.but_speak).performClick();
		waitFor("the mic taken over", () -> "你已抢麦成功".equals(text(run, R.id.sport_broadcast)));
		assertFalse(audio.isMicrophoneMute());
		// This broadcast stands for a headset key; it gives the mic back, clears the broadcast
		// label and mutes the microphone again.
		run.sendBroadcast(new Intent("com.dratanix.sports.Bluetootn.qiangmai"));
		waitFor("the mic given back", () -> "".equals(text(run, R.id.sport_broadcast)));
		assertTrue(audio.isMicrophoneMute());
		run.sendBroadcast(new Intent("com.dratanix.sports.Bluetootn.hujiaoduizhang"));
		waitFor("the captain called", () -> "你已抢麦成功".equals(text(run, R.id.sport_broadcast)));
		assertEquals("0", service.putMicVoiceSort(member.getUserid(), "0", room).getBackValue());

		run.findViewById(R.id.but_end).performClick();
		// The end button first asks for confirmation, and only the positive button ends the event.
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您真的要结束本次活动？", shadowOf(end).getMessage().toString());
		end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the finish screen", () -> shadowOf(run).peekNextStartedActivity() != null);
		assertEquals(SportFinishSportActivity.class.getName(), shadowOf(run).getNextStartedActivity().getComponent().getClassName());
		assertEquals("finished", status(leader, id));
		// The team record is uploaded after the finish screen opens, so page 1 of the leader's
		// history is polled until a record of type "team" appears.
		waitFor("the team record uploaded", () -> {
			for (SportRecordEntity r : service.loadSportHistory(leader.getUsername(), leader.getUserpwd(), leader.getUserid(), 1)) {
				if ("team".equals(r.getRecordType())) {
					return true;
				}
			}
			return false;
		});
	}

	/** A signed-in member waiting for the start keeps the GPS check that the start opened past the next poll. */
	@Test
	public void waitingMemberKeepsGpsCheckOpen() throws Exception {
		UserEntity leader = user("host");
		UserEntity member = user("guest");
		String id = teamEvent(leader, member);
		KcServiceImpl service = new KcServiceImpl();
		service.updateActivityStatus(leader.getUsername(), leader.getUserpwd(), "updateactivitystatus", "sign", leader.getUserid(), id);
		Robolectric.buildActivity(MainActivity.class).setup();
		signIn(member);
		SportTeamActivity lobby = lobby(id);
		shadowOf((LocationManager) lobby.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		lobby.findViewById(R.id.bnt_start_team).performClick();
		waitFor("the member signed in", () -> "已签到".equals(ShadowToast.getTextOfLatestToast()));
		// gpsStars is static application state, so its value is saved here and restored in the
		// finally block even if a wait fails.
		int stars = KCSportsApplication.gpsStars;
		// no satellite found yet
		KCSportsApplication.gpsStars = -1;
		try {
			lobby.findViewById(R.id.bnt_start_team).performClick();
			waitFor("the wait for the start", () -> "活动统筹中".equals(ShadowToast.getTextOfLatestToast()));
			// The leader starts the event through the service while the member's lobby is waiting
			// for it.
			service.updateActivityStatus(leader.getUsername(), leader.getUserpwd(), "updateactivitystatus", "started", leader.getUserid(), id);
			waitFor("the GPS check", () -> {
				PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return w != null && w.isShowing() && w.getContentView() instanceof SportGPSCheckingView;
			});
			PopupWindow check = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// the status poll comes every 30 s
			runFor(31000);
			assertTrue(check.isShowing());
		} finally {
			KCSportsApplication.gpsStars = stars;
		}
	}

	private static Marker marker(BaiduMap map, String title) {
		// This is a linear scan over all overlays that returns the first Marker whose title equals
		// the one given, or null when none matches.
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker && title.equals(((Marker) o).getTitle())) {
				return (Marker) o;
			}
		}
		return null;
	}

	/** The lobby as an event screen opens it, once its detail has loaded. */
	private static SportTeamActivity lobby(String id) throws Exception {
		// The lobby is opened with only the event id, as an event screen would open it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportTeamActivity.class);
		intent.putExtra("activityid", id);
		SportTeamActivity lobby = SportTest.launch(SportTeamActivity.class, intent);
		// The team section becomes visible only once the event detail has loaded, so the checks
		// that follow see real data.
		waitFor("the event", () -> lobby.findViewById(R.id.rl_team_sport).getVisibility() == View.VISIBLE);
		return lobby;
	}

	private static String status(UserEntity u, String id) throws Exception {
		// getBackInfo holds the status word; the tests compare it with "sign", "started", "paused"
		// and "finished".
		return new KcServiceImpl().getActivityStatus(u.getUsername(), u.getUserpwd(), "getactivitystatus", u.getUserid(), id).getBackInfo();
	}

	/** A registered account, logged in as the log-in screen leaves it, once the app has its folders and settings. */
	private static UserEntity user(String nick) throws Exception {
		// The folders are created before the account is made, and the method returns only after
		// both the category map and the role map are non-empty.
		FolderManager.createFolder();
		UserEntity u = newUser(nick);
		// Setting the login state marks the account as logged in, as the log-in screen leaves it.
		u.setLoginState(true);
		waitFor("the sport settings", () -> KCSportsApplication.map_sportCats.size() > 0 && KCSportsApplication.map_sportRoles.size() > 0);
		return u;
	}

	/**
	 * A running event of the leader's with the member's request accepted and the list locked, as
	 * the event screens leave it.
	 */
	private static String teamEvent(UserEntity leader, UserEntity member) throws Exception {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("drupapp_userid", leader.getUserid());
		form.put("drupapp_username", leader.getUsername());
		form.put("drupapp_password", leader.getUserpwd());
		form.put("request_type", "save_activitynode");
		// An empty activityid makes the save create a new event, and the reply's "message" field
		// carries the new id.
		form.put("activityid", "");
		form.put("cat", "6");
		form.put("allowmans", "10");
		form.put("location", "世纪公园");
		form.put("limited", "0");
		form.put("title", "周末晨跑");
		String id = new JSONObject(HttpMultipartRequest.execute(RuntimeEnvironment.getApplication(),
				RequestURL.API_STORYNODEACTION_URL, form, null, "image")).getString("message");
		KcServiceImpl service = new KcServiceImpl();
		// The order matters: the member asks to join, the leader accepts that member by username,
		// and then the list is locked.
		service.updateUserFriend(member.getUsername(), member.getUserpwd(), "updateuserfriend", member.getUserid(),
				"request_activity_request", "", id);
		service.updateUserFriend(leader.getUsername(), leader.getUserpwd(), "updateuserfriend", leader.getUserid(),
				"teamleader_accept_activity_request", member.getUsername(), id);
		service.updateUserFriend(leader.getUsername(), leader.getUserpwd(), "updateuserfriend", leader.getUserid(),
				"request_activity_locklist", "", id);
		return id;
	}

	private static String text(Activity a, int id) {
		// The view is cast to TextView, so an id that belongs to some other kind of view fails the
		// test with a ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
