package com.dratanix.sports.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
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
import com.dratanix.sports.service.MySportService;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.pickerview.WheelView;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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
	 * its calories and pace.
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
		Polyline line = null;
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Polyline) {
				line = (Polyline) o;
			}
		}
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

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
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

	/** Starts the run screen as the sport home's countdown does, with the sport service bound. */
	private static SportPersonalSportActivity startRun(String cat, String type, String challengeId) {
		Application app = RuntimeEnvironment.getApplication();
		MySportService service = Robolectric.buildService(MySportService.class).create().get();
		Intent bind = new Intent("com.dratanix.sports.MSG_ACTION").setPackage("com.dratanix.sports");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, MySportService.class), service.onBind(bind));
		Intent intent = new Intent(app, SportPersonalSportActivity.class);
		intent.putExtra("currentSportCat", cat);
		intent.putExtra("type", type);
		intent.putExtra("Challengeid", challengeId);
		return Robolectric.buildActivity(SportPersonalSportActivity.class, intent).setup().get();
	}

	/**
	 * Waits for the next second on the run's clock, then lets the location client's scan span pass,
	 * so fixes come at an even pace on the wall clock the run measures time by.
	 */
	private static void nextFix(SportPersonalSportActivity run) throws Exception {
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
	private static void track(double... steps) throws Exception {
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
