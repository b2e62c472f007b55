package com.dratanix.sports.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.dratanix.sports.AppTestSupport;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.MainActivity;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.SportRecordCatEntity;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.myself.MySelfMyTaskDetailActivity;
import com.dratanix.sports.myself.MySelfMyTasksActivity;
import com.dratanix.sports.myself.MySelfSportRecordSummaryActivity1;
import com.dratanix.sports.myself.MySelfSportRecordsActivity;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.service.MySportService;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.pickerview.WheelView;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarEntry;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SportTest extends AppTestSupport {

	/** Run screens started by a test; their timers run until the screen is destroyed. */
	private static final List<ActivityController<? extends Activity>> RUNS = new ArrayList<ActivityController<? extends Activity>>();

	@After
	public void closeRuns() {
		closeAll();
	}

	/** J33: the sport home lists the categories with their totals and counts down from the GPS check into a run. */
	@Test
	public void sportHomeShowsTotalsAndCountsDownIntoRun() throws Exception {
		start("home");
		List<SportRecordCatEntity> totals = new ArrayList<SportRecordCatEntity>();
		totals.add(catTotals("6", 12345, 3723, 3));
		KCSportsApplication.cacheDbAgent.insertSportRecordCats(totals);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttom_news).performClick();
		final RecyclerView cats = (RecyclerView) main.findViewById(R.id.recyview_sporttype_personal);
		waitFor("the categories", () -> cats.getChildCount() == 4);
		assertEquals("开始徒步", ((TextView) main.findViewById(R.id.bnt_start_personal)).getText().toString());
		catRow(cats, "跑步").findViewById(R.id.img_Cat).performClick();
		assertEquals("跑步总里程（公里）", text(main, R.id.lblSportType_personal));
		assertEquals("12.345", text(main, R.id.lblSportTotalDistance_personal));
		assertEquals("01:02:03", text(main, R.id.lblSportTotalHours_personal));
		assertEquals("3", text(main, R.id.lblSportTotalTimes_personal));
		catRow(cats, "骑行").findViewById(R.id.img_Cat).performClick();
		assertEquals("0.000", text(main, R.id.lblSportTotalDistance_personal));

		LocationManager gps = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		main.findViewById(R.id.bnt_start_personal).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS还没有开启，要开启吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		main.findViewById(R.id.bnt_start_personal).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView() instanceof SportGPSCheckingView);
		waitFor("the run screen after the GPS check and countdown", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent run = shadowOf(main).getNextStartedActivity();
		assertEquals(SportPersonalSportActivity.class.getName(), run.getComponent().getClassName());
		assertEquals("7", run.getStringExtra("currentSportCat"));
		assertEquals(View.GONE, main.findViewById(R.id.llCountTime).getVisibility());
		assertEquals(R.drawable.one, shadowOf(main.findViewById(R.id.image_count).getBackground()).getCreatedFromResId());
	}

	/**
	 * J34: a personal run over a short track, paused at the start, shows its distance and speed,
	 * draws the track, drops GPS jitter, reminds every 100 m by toast and voice and is saved with
	 * its calories and pace; the voice setting outlives the upload.
	 */
	@Test
	public void personalRunIsTrackedRemindedAndSaved() throws Exception {
		UserEntity me = start("runner");
		SportSettingActivity settings = settings(6);
		settings.findViewById(R.id.rl_remind).performClick();
		pick(2, 0);
		settings.findViewById(R.id.slideSwitchSystemAlert).performClick();
		settings.findViewById(R.id.slideSwitchOverrunAlert).performClick();
		settings.findViewById(R.id.header_back).performClick();
		// fifteen 9 m steps, the first two before any distance counts, and two jitter fixes after the fifth
		track(9, 9, 9, 9, 9, 1.5, -1.5, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9);
		ShadowLog.clear();

		SportPersonalSportActivity run = startRun("6", "sport", "");
		BaiduMap map = ((MapView) run.findViewById(R.id.bmapView)).getMap();
		run.findViewById(R.id.but_stop).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(1, map.getOverlays().size());
		run.findViewById(R.id.but_stop).performClick();
		for (int i = 0; i < 17; i++) {
			nextFix(run);
		}
		assertEquals("0.117", text(run, R.id.rl_sport_distance));
		assertTrue(Float.parseFloat(text(run, R.id.rl_sport_speed)) > 0);
		Polyline line = drawnTrack(run);
		assertEquals(16, line.getPoints().size());
		assertEquals(31.2 + 135 / 111195.0, line.getPoints().get(15).latitude, 1e-6);
		waitFor("the 100 m reminder", () -> "已经运动了100.0米".equals(ShadowToast.getTextOfLatestToast()));

		run.findViewById(R.id.but_end).performClick();
		waitFor("the finish screen", () -> shadowOf(run).peekNextStartedActivity() != null);
		Intent finish = shadowOf(run).getNextStartedActivity();
		assertEquals(SportFinishSportActivity.class.getName(), finish.getComponent().getClassName());
		SportRecordEntity saved = KCSportsApplication.cacheDbAgent.getOneSportRecord(finish.getStringExtra("sportID"));
		assertEquals(117, saved.getRecord_Sport_Distance(), 0.5);
		assertEquals(65 * 0.117 * 1.036, saved.getRecord_Sport_Karo(), 0.05);
		assertEquals(60, saved.getRecord_Sport_Avapeisu() * saved.getRecord_Sport_Avaspeed(), 0.5);
		assertEquals(6, saved.getRecord_Sport_Cat());
		List<String> said = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SpeechSynthesizer.TAG)) {
			said.add(item.msg);
		}
		assertEquals(Arrays.asList("开始运动", "暂停运动", "继续运动", "已经运动了100.0米", "结束运动"), said);
		waitFor("the user the upload sends back", () -> KCSportsApplication.currentUserInfo != me);
		assertEquals(1, KCSportsApplication.currentUserInfo.getSystemAlert());
	}

	/** J35: ending a run shows its summary, uploads it and marks it uploaded, caches the category totals; the run can be rated. */
	@Test
	public void finishedRunIsUploadedAndMarked() throws Exception {
		UserEntity me = start("finisher");
		track(9, 9, 9, 9, 9);
		SportPersonalSportActivity run = startRun("6", "sport", "");
		for (int i = 0; i < 5; i++) {
			nextFix(run);
		}
		run.findViewById(R.id.but_end).performClick();
		waitFor("the finish screen", () -> shadowOf(run).peekNextStartedActivity() != null);
		Intent intent = shadowOf(run).getNextStartedActivity();
		SportFinishSportActivity finish = Robolectric.buildActivity(SportFinishSportActivity.class, intent).setup().get();
		assertEquals("跑步", text(finish, R.id.lblSportCat_finish));
		assertEquals("0.03", text(finish, R.id.lblTotalDistance_finish));
		assertEquals(String.format(Locale.US, "%.1f", 65 * 0.027 * 1.036), text(finish, R.id.lblTotalKaro_finish));
		assertTrue(new File(intent.getStringExtra("picture")).isFile());

		String id = intent.getStringExtra("sportID");
		waitFor("the upload", () -> "updated".equals(KCSportsApplication.cacheDbAgent.getOneSportRecord(id).getStatus()));
		SportRecordEntity uploaded = null;
		for (SportRecordEntity r : new KcServiceImpl().loadSportHistory(me.getUsername(), me.getUserpwd(), me.getUserid(), 1)) {
			if (id.equals(r.getRecordId())) {
				uploaded = r;
			}
		}
		assertEquals(27, uploaded.getRecord_Sport_Distance(), 0.5);
		assertEquals("personal", uploaded.getRecordType());
		SportRecordCatEntity totals = KCSportsApplication.cacheDbAgent.getOneSportRecordCat("6");
		assertEquals(27, totals.getCatTotalDistance(), 0.5);
		assertEquals(1, totals.getCatTotalTimes(), 0);

		finish.findViewById(R.id.bntEvaluate_finish).performClick();
		Dialog evaluate = ShadowDialog.getLatestDialog();
		((RatingBar) evaluate.findViewById(R.id.rat_evaluate_software)).setRating(4);
		((RatingBar) evaluate.findViewById(R.id.rat_evaluate_hardware)).setRating(3);
		((EditText) evaluate.findViewById(R.id.edit_evaluate_txt)).setText("GPS很准");
		evaluate.findViewById(R.id.bnt_evaluate_ok).performClick();
		assertFalse(evaluate.isShowing());
		waitFor("the rating sent", () -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A task run short of its distance scores nothing, and the server turns down a short challenge run. */
	@Test
	public void shortRunsScoreNoPoints() throws Exception {
		start("shortfall");
		track(9, 9, 9, 9);
		SportFinishSportActivity task = finishShortRun("gettask", "1");
		waitFor("the task result", () -> shadowOf(task).peekNextStartedActivity() != null);
		Robolectric.buildActivity(ChallengeEndActivity.class, shadowOf(task).getNextStartedActivity()).setup();
		assertEquals("未达到任务距离，下次继续努力哦", ShadowToast.getTextOfLatestToast());
		assertEquals(0, KCSportsApplication.currentUserInfo.getJiFen(), 0);

		SportFinishSportActivity challenge = finishShortRun("getchallenge", "1");
		waitFor("the server's answer", () -> "距离不够".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(challenge).peekNextStartedActivity());
		assertEquals(0, KCSportsApplication.currentUserInfo.getJiFen(), 0);
	}

	/** Runs the track from the challenge screen's hand-off and opens the finish screen the run ends on. */
	private static SportFinishSportActivity finishShortRun(String type, String id) throws Exception {
		SportPersonalSportActivity run = startRun("6", type, id);
		for (int i = 0; i < 4; i++) {
			nextFix(run);
		}
		run.findViewById(R.id.but_end).performClick();
		waitFor("the finish screen", () -> shadowOf(run).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(SportFinishSportActivity.class, shadowOf(run).getNextStartedActivity()).setup().get();
	}

	/** A cold-start jump before the track settles is dropped from the distance and the map. */
	@Test
	public void gpsJumpAtTheStartIsDropped() throws Exception {
		start("drifter");
		track(60, -51, 9, 9, 9, 9, 9);
		SportPersonalSportActivity run = startRun("6", "sport", "");
		for (int i = 0; i < 7; i++) {
			nextFix(run);
		}
		assertEquals("0.027", text(run, R.id.rl_sport_distance));
		Polyline line = drawnTrack(run);
		assertEquals(6, line.getPoints().size());
		assertEquals(31.2 + 9 / 111195.0, line.getPoints().get(0).latitude, 1e-6);
	}

	/** A lone far fix in the middle of a run is held back, so the run's distance skips the jump there and back. */
	@Test
	public void gpsJumpMidRunIsLeftOutOfTheDistance() throws Exception {
		start("leaper");
		track(8, 8, 8, 8, 8, 16, 22, 31, 40, 40, 40, 40, 200, -160, 40, 40);
		SportPersonalSportActivity run = startRun("6", "sport", "");
		for (int i = 0; i < 16; i++) {
			nextFix(run);
		}
		assertEquals("0.373", text(run, R.id.rl_sport_distance));
	}

	/**
	 * J36: a task chosen from the task list runs from its challenge screen; reaching its 3 km in
	 * time adds its points to the user's once, on the phone and on the server, and the task list shows it done.
	 */
	@Test
	public void taskRunReachingItsTargetScoresPoints() throws Exception {
		UserEntity me = start("tasker");
		// ten points from an earlier task, known to the phone and the server
		new KcServiceImpl().updateUserJifen(me.getUserid(), 10f);
		me.setJiFen(10);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttom_setting).performClick();
		waitFor("the myself tab", () -> main.findViewById(R.id.tv_myself_tasks) != null);
		main.findViewById(R.id.tv_myself_tasks).performClick();
		MySelfMyTasksActivity tasks = Robolectric.buildActivity(MySelfMyTasksActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) tasks.findViewById(R.id.lv_listview_task);
		waitFor("the tasks", () -> list.getAdapter() != null && list.getChildCount() == 3);
		assertEquals("任务：三公里三十分钟", text(list.getChildAt(0), R.id.lblTaskTitle));
		list.getChildAt(0).findViewById(R.id.rlTaskRow).performClick();
		MySelfMyTaskDetailActivity detail = Robolectric.buildActivity(MySelfMyTaskDetailActivity.class,
				shadowOf(tasks).getNextStartedActivity()).setup().get();
		assertEquals("奖励：5.0", text(detail, R.id.lblTaskJifen));
		detail.findViewById(R.id.bntTask).performClick();
		MyTaskChallengeActivity challenge = Robolectric.buildActivity(MyTaskChallengeActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("个人任务", text(challenge, R.id.lblGPSInfo));
		assertEquals("3.0", text(challenge, R.id.lblSportTotalDistance_personal));
		shadowOf((LocationManager) challenge.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		challenge.findViewById(R.id.bnt_start_personal).performClick();
		waitFor("the run screen", () -> shadowOf(challenge).peekNextStartedActivity() != null);

		// speeding up from a 8 m walk to a steady 85 to 89 m a fix, each step at most four times the run's average pace so far
		track(8, 8, 8, 8, 8, 16, 22, 31, 41, 53, 68, 85,
				86, 88, 87, 89, 85, 87, 89, 88, 86, 88, 87, 89, 85, 87, 89, 88,
				86, 88, 87, 89, 85, 87, 89, 88, 86, 88, 87, 89, 85, 87, 89, 88);
		SportPersonalSportActivity run = startRun(shadowOf(challenge).getNextStartedActivity());
		for (int i = 0; i < 44; i++) {
			nextFix(run);
		}
		assertEquals("3.136", text(run, R.id.rl_sport_distance));
		run.findViewById(R.id.but_end).performClick();
		waitFor("the finish screen", () -> shadowOf(run).peekNextStartedActivity() != null);
		SportFinishSportActivity finish = Robolectric.buildActivity(SportFinishSportActivity.class,
				shadowOf(run).getNextStartedActivity()).setup().get();
		assertEquals("3.14", text(finish, R.id.lblTotalDistance_finish));
		waitFor("the task result", () -> shadowOf(finish).peekNextStartedActivity() != null);
		Robolectric.buildActivity(ChallengeEndActivity.class, shadowOf(finish).getNextStartedActivity()).setup();
		assertTrue(ShadowToast.showedToast("挑战成功"));
		assertEquals(15, KCSportsApplication.currentUserInfo.getJiFen(), 0);
		waitFor("the points on the server", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(15, new KcServiceImpl().login(me.getUsername(), me.getUserpwd()).getJiFen(), 0);
		MySelfMyTasksActivity again = Robolectric.buildActivity(MySelfMyTasksActivity.class).setup().get();
		ListView done = (ListView) again.findViewById(R.id.lv_listview_task);
		waitFor("the task done", () -> done.getChildCount() == 3 && text(done.getChildAt(0), R.id.lblTaskTimes).equals("已挑战1次"));
	}

	/** J39: the run target and reminder are saved per category and read back; the voice switch and offline map. */
	@Test
	public void sportSettingsAreKeptPerCategory() throws Exception {
		UserEntity me = start("setter");
		SportSettingActivity running = settings(6);
		assertEquals("普通", text(running, R.id.lblExpect));
		assertEquals("无", text(running, R.id.lblRemind));
		running.findViewById(R.id.rl_expect).performClick();
		pick(2, 1);
		running.findViewById(R.id.rl_remind).performClick();
		pick(2, 0);
		assertEquals("定距1000米", text(running, R.id.lblExpect));
		assertEquals("每100米提醒一次", text(running, R.id.lblRemind));
		running.findViewById(R.id.slideSwitchSystemAlert).performClick();
		assertEquals(1, me.getSystemAlert());
		running.findViewById(R.id.header_back).performClick();
		assertTrue(running.isFinishing());

		SportSettingActivity riding = settings(7);
		riding.findViewById(R.id.rl_expect).performClick();
		pick(1, 5);
		riding.findViewById(R.id.rl_remind).performClick();
		pick(0, 0);
		riding.findViewById(R.id.header_back).performClick();

		running = settings(6);
		assertEquals("定距1000米", text(running, R.id.lblExpect));
		assertEquals("每100米提醒一次", text(running, R.id.lblRemind));
		riding = settings(7);
		assertEquals("定时30分钟", text(riding, R.id.lblExpect));
		assertEquals("无", text(riding, R.id.lblRemind));

		riding.findViewById(R.id.rl_offlinemap).performClick();
		Intent offline = shadowOf(riding).getNextStartedActivity();
		assertEquals("离线地图", text(Robolectric.buildActivity(SportOfflineMap.class, offline).setup().get(), R.id.header_title));
	}

	/** A task's result screen that is rebuilt, as when the phone is turned, adds the task's points once. */
	@Test
	public void rebuiltTaskResultAddsThePointsOnce() throws Exception {
		UserEntity me = start("turner");
		savedRun("personal", 6, "2016-06-01 08:00:00", 3500, 31.20, 31.21);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeEndActivity.class);
		intent.putExtra("sportID", me.getUsername() + "-20160601080000");
		intent.putExtra("jifen", 5f);
		intent.putExtra("Long", 3);
		intent.putExtra("Time", 30);
		ActivityController<ChallengeEndActivity> result = Robolectric.buildActivity(ChallengeEndActivity.class, intent).setup();
		assertTrue(ShadowToast.showedToast("挑战成功"));
		result.recreate();
		waitFor("the points on the server", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, KCSportsApplication.currentUserInfo.getJiFen(), 0);
		assertEquals(5, new KcServiceImpl().login(me.getUsername(), me.getUserpwd()).getJiFen(), 0);
	}

	/** Leaving a task's challenge screen during the countdown starts no run and does not crash. */
	@Test
	public void leavingTheChallengeDuringTheCountdownStartsNoRun() throws Exception {
		start("leaver");
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTaskChallengeActivity.class);
		intent.putExtra("Challengeid", "1");
		intent.putExtra("type", "gettask");
		intent.putExtra("howFar", 3);
		intent.putExtra("howTimes", 30);
		ActivityController<MyTaskChallengeActivity> screen = Robolectric.buildActivity(MyTaskChallengeActivity.class, intent).setup();
		MyTaskChallengeActivity challenge = screen.get();
		shadowOf((LocationManager) challenge.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		challenge.findViewById(R.id.bnt_start_personal).performClick();
		PopupWindow check = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		while (check.isShowing()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(View.VISIBLE, challenge.findViewById(R.id.llCountTime).getVisibility());
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(challenge).peekNextStartedActivity());
	}

	/** Settings changed and left with the phone's back key are kept, as with the header's back arrow. */
	@Test
	public void settingsLeftWithTheBackKeyAreKept() throws Exception {
		start("backer");
		SportSettingActivity running = settings(6);
		assertEquals("无", text(running, R.id.lblRemind));
		running.findViewById(R.id.rl_remind).performClick();
		pick(2, 0);
		assertEquals("每100米提醒一次", text(running, R.id.lblRemind));
		assertTrue(running.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(running.isFinishing());
		assertEquals("每100米提醒一次", text(settings(6), R.id.lblRemind));
	}

	/** The settings screen as the sport home's settings icon opens it for a category. */
	private static SportSettingActivity settings(int cat) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportSettingActivity.class);
		intent.putExtra("sport_cat", cat);
		intent.putExtra("sport_id", "");
		return Robolectric.buildActivity(SportSettingActivity.class, intent).setup().get();
	}

	/** Turns the wheels of the open option picker and confirms. */
	private static void pick(int first, int second) {
		ViewGroup root = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewGroup wheels = (ViewGroup) root.getChildAt(1);
		((WheelView) wheels.getChildAt(0)).setCurrentItem(first);
		((WheelView) wheels.getChildAt(1)).setCurrentItem(second);
		((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
	}

	/**
	 * J40: the summary charts the totals per category and leads to the history list, which the
	 * filter narrows to team or personal runs; a row opens the run's detail with its track.
	 */
	@Test
	public void historyListsFiltersAndShowsRuns() throws Exception {
		UserEntity me = start("historian");
		savedRun("personal", 6, "2016-05-03 07:10:00", 1500, 31.20, 31.201, 31.202, 31.203, 31.204, 31.205, 31.206, 31.207, 31.208);
		savedRun("team", 7, "2016-04-20 18:00:00", 5000, 31.30, 31.31);
		KcServiceImpl service = new KcServiceImpl();
		service.updatePersonalSportRecord(me.getUsername(), me.getUserpwd(), me.getUserid(), 1);
		service.updateTeamSportRecord(me.getUsername(), me.getUserpwd(), me.getUserid(), 1);

		MySelfSportRecordSummaryActivity1 summary = Robolectric.buildActivity(MySelfSportRecordSummaryActivity1.class).setup().get();
		ListView cats = (ListView) summary.findViewById(R.id.histroty_listview);
		waitFor("the totals", () -> cats.getChildCount() == 2);
		assertEquals("跑步", text(cats.getChildAt(0), R.id.text_name));
		assertEquals("1500.0米", text(cats.getChildAt(0), R.id.text_detail));
		assertEquals("5000.0米", text(cats.getChildAt(1), R.id.text_detail));
		List<RadarEntry> chart = ((RadarChart) summary.findViewById(R.id.rcSummary)).getData().getDataSets().get(0).getEntries();
		assertEquals(5000, chart.get(1).getValue(), 0);

		summary.findViewById(R.id.header_right).performClick();
		MySelfSportRecordsActivity records = Robolectric.buildActivity(MySelfSportRecordsActivity.class,
				shadowOf(summary).getNextStartedActivity()).setup().get();
		ListView list = (ListView) records.findViewById(R.id.lst_history);
		waitFor("the history", () -> list.getChildCount() == 2);
		assertEquals("2016-04", text(list.getChildAt(0), R.id.lblSportDate_History));
		assertEquals("5.000(团)", text(list.getChildAt(0), R.id.lblTotalDistance));
		assertEquals("2016-05", text(list.getChildAt(1), R.id.lblSportDate_History));
		assertEquals("1.500", text(list.getChildAt(1), R.id.lblTotalDistance));
		filter(records, false, true);
		assertEquals(1, list.getChildCount());
		assertEquals("5.000(团)", text(list.getChildAt(0), R.id.lblTotalDistance));
		filter(records, true, false);
		assertEquals(1, list.getChildCount());

		list.getChildAt(0).findViewById(R.id.rtSportHistory).performClick();
		SportHistoryDetailActivity detail = Robolectric.buildActivity(SportHistoryDetailActivity.class,
				shadowOf(records).getNextStartedActivity()).setup().get();
		assertEquals("1.500", text(detail, R.id.lblTotalDistance_sport));
		BaiduMap map = ((MapView) detail.findViewById(R.id.bmapView)).getMap();
		waitFor("the track", () -> map.getMyLocationData() != null);
		assertEquals(31.208, map.getMyLocationData().latitude, 1e-6);
		int lines = 0;
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Polyline) {
				lines++;
			}
		}
		assertEquals(2, lines);
	}

	/** Ticks the filter's boxes and confirms, and lets the list redraw. */
	private static void filter(Activity records, boolean personal, boolean team) {
		records.findViewById(R.id.header_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.chkPersonal)).setChecked(personal);
		((CheckBox) dialog.findViewById(R.id.chkTeam)).setChecked(team);
		dialog.findViewById(R.id.bntOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Leaves a finished run with its track in the phone's store, as the run screens do, for the next upload. */
	private static void savedRun(String type, int cat, String date, float metres, double... lats) {
		SportRecordEntity r = new SportRecordEntity();
		r.setRecordId(KCSportsApplication.currentUserInfo.getUsername() + "-" + date.replaceAll("\\D", ""));
		r.setActivityId("0");
		r.setUsername(KCSportsApplication.currentUserInfo.getUsername());
		r.setRecord_Date(date);
		r.setRecord_Sport_Cat(cat);
		r.setRecordType(type);
		r.setStatus("pending");
		r.setLastImage("");
		KCSportsApplication.cacheDbAgent.insertSportRecordHeader(r);
		for (double lat : lats) {
			r.setRecord_Sport_Lat(lat);
			r.setRecord_Sport_Lng(121.47);
			KCSportsApplication.cacheDbAgent.insertSportRecordDetail(r);
		}
		r.setRecord_Sport_Distance(metres);
		r.setRecord_Sport_Totaltime(metres / 3);
		r.setStatus("saved");
		KCSportsApplication.cacheDbAgent.finishPsersonalSport(r, false);
	}

	/** The run's track line on its map. */
	private static Polyline drawnTrack(Activity run) {
		for (Overlay o : ((MapView) run.findViewById(R.id.bmapView)).getMap().getOverlays()) {
			if (o instanceof Polyline) {
				return (Polyline) o;
			}
		}
		throw new AssertionError("no track on the map");
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View catRow(RecyclerView cats, String name) {
		for (int i = 0; i < cats.getChildCount(); i++) {
			if (name.equals(((TextView) cats.getChildAt(i).findViewById(R.id.lbl_CatName)).getText().toString())) {
				return cats.getChildAt(i);
			}
		}
		throw new AssertionError("no category " + name);
	}

	private static SportRecordCatEntity catTotals(String cat, float metres, float seconds, float times) {
		SportRecordCatEntity e = new SportRecordCatEntity();
		e.setCatId(cat);
		e.setCatTotalDistance(metres);
		e.setCatTotalHours(seconds);
		e.setCatTotalTimes(times);
		return e;
	}

	/** Signs a new user in, logged in as the log-in screen leaves it, once the app has its folders and sport categories, as after the launch screen. */
	private static UserEntity start(String nick) throws Exception {
		FolderManager.createFolder();
		UserEntity me = newUser(nick);
		me.setLoginState(true);
		signIn(me);
		waitFor("the sport categories", () -> KCSportsApplication.map_sportCats.size() > 0);
		return me;
	}

	/** Starts the run screen as the sport home's countdown does. */
	private static SportPersonalSportActivity startRun(String cat, String type, String challengeId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportPersonalSportActivity.class);
		intent.putExtra("currentSportCat", cat);
		intent.putExtra("type", type);
		intent.putExtra("Challengeid", challengeId);
		return startRun(intent);
	}

	/** Starts the run screen with the sport service bound. */
	private static SportPersonalSportActivity startRun(Intent intent) {
		bindSportService();
		return launch(SportPersonalSportActivity.class, intent);
	}

	/** Starts a screen whose timers outlive it, to be destroyed after the test. */
	static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		RUNS.add(c);
		return c.get();
	}

	/** Destroys the screens launch started and forgets the test's track. */
	static void closeAll() {
		for (ActivityController<? extends Activity> c : RUNS) {
			c.pause().stop().destroy();
		}
		RUNS.clear();
		System.clearProperty("kcsports.track");
	}

	/** Lets the run screens bind the sport service, as the system would. */
	static void bindSportService() {
		Application app = RuntimeEnvironment.getApplication();
		MySportService service = Robolectric.buildService(MySportService.class).create().get();
		Intent bind = new Intent("com.dratanix.sports.MSG_ACTION").setPackage("com.dratanix.sports");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, MySportService.class), service.onBind(bind));
	}

	/**
	 * Waits for the next second on the run's clock, then lets the location client's scan span pass,
	 * so fixes come at an even pace on the wall clock the run measures time by.
	 */
	static void nextFix(Activity run) throws Exception {
		TextView clock = (TextView) run.findViewById(R.id.rl_sport_duration);
		String before = clock.getText().toString();
		long end = System.currentTimeMillis() + 10000;
		while (before.equals(clock.getText().toString())) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("the run clock stopped", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
	}

	/** Writes a northward track with the given steps in metres and points the location stand-in at it. */
	static void track(double... steps) throws Exception {
		File f = File.createTempFile("track", ".txt");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		double lat = 31.2;
		w.write(String.format(Locale.US, "%.7f,121.47%n", lat));
		for (double s : steps) {
			lat += s / 111195.0;
			w.write(String.format(Locale.US, "%.7f,121.47%n", lat));
		}
		w.close();
		System.setProperty("kcsports.track", f.getAbsolutePath());
	}
}
