package com.dratanix.sports.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.csr.gaia.library.GaiaLink;
import com.csr.gaia.library.GaiaPacket;
import com.dratanix.sports.AppTestSupport;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.MainActivity;
import com.dratanix.sports.R;
import com.dratanix.sports.daoju.DaoJuFragmentMain;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.group.StoryDetailActivity;
import com.dratanix.sports.mydatepicker.DPCManager;
import com.dratanix.sports.mydatepicker.DPInfo;
import com.dratanix.sports.server.ServerTestRunner;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.user.AboutUsActivity;
import com.dratanix.sports.user.CommentActivity;
import com.dratanix.sports.user.LoginActivity;
import com.dratanix.sports.util.NetworkUtil;
import com.dratanix.sports.util.RequestURL;
import com.dratanix.sports.util.StoryNodeTask;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class MyselfTest extends AppTestSupport {

	/** J46: the myself tab shows the logged-in user and each row opens its screen; logged out, a row asks for log-in. */
	@Test
	public void myselfTabShowsUserAndOpensScreens() throws Exception {
		UserEntity user = login("tab");
		MainActivity main = tab();
		TextView nick = (TextView) main.findViewById(R.id.lbl_myself_nick);
		waitFor("the user's name", () -> user.getAthleteNick().equals(nick.getText().toString()));
		assertEquals("元宝 0  积分 0", ((TextView) main.findViewById(R.id.lbl_myself_coins)).getText().toString());

		int[] rows = { R.id.tv_myself_setting, R.id.tv_myself_sign, R.id.tv_myself_medal, R.id.tv_myself_chongzhi,
				R.id.tv_myself_daoju, R.id.tv_myself_accessory, R.id.tv_myself_story, R.id.tv_myself_games };
		Class<?>[] screens = { MySelfSettingActivity.class, EveryDaySignActivity.class, MySelfMedalActivity.class,
				MySelfChongZhiActivity.class, DaoJuFragmentMain.class, MySelfAccessoryActivity.class,
				MySelfMyStoryActivity.class, MySelfGamesActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
		}

		KCSportsApplication.setUserInfo(null);
		main.findViewById(R.id.tv_myself_medal).performClick();
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
	}

	/** J47: the privacy switches are saved on the server (a new log-in reads them back) and switch back. */
	@Test
	public void settingsSwitchesSavedOnServer() throws Exception {
		UserEntity user = login("set");
		MySelfSettingActivity settings = open(MySelfSettingActivity.class, R.id.tv_myself_setting);
		settings.findViewById(R.id.mysetting_allowaddme).performClick();
		waitFor("reject saved", () -> KCSportsApplication.currentUserInfo.isRejectaddfriend());
		settings.findViewById(R.id.mysetting_markmystory).performClick();
		waitFor("mask saved", () -> KCSportsApplication.currentUserInfo.isMaskstory());
		assertTrue(ShadowToast.showedToast("设置成功"));
		UserEntity again = new KcServiceImpl().login(user.getUsername(), user.getUserpwd());
		assertTrue(again.isRejectaddfriend());
		assertTrue(again.isMaskstory());

		settings.findViewById(R.id.mysetting_allowaddme).performClick();
		waitFor("reject cleared", () -> !KCSportsApplication.currentUserInfo.isRejectaddfriend());
		assertFalse(new KcServiceImpl().login(user.getUsername(), user.getUserpwd()).isRejectaddfriend());
	}

	/** J47: help loads its page, about shows the disclaimer, and feedback reaches the server. */
	@Test
	public void helpAboutAndFeedback() throws Exception {
		UserEntity user = login("fb");
		MySelfSettingActivity settings = open(MySelfSettingActivity.class, R.id.tv_myself_setting);
		settings.findViewById(R.id.rl_setting_help).performClick();
		HelpActivity help = next(settings, HelpActivity.class);
		assertEquals("http://help.example/share/apphelp.php",
				shadowOf((WebView) help.findViewById(R.id.web_help)).getLastLoadedUrl());

		settings.findViewById(R.id.rl_setting_about).performClick();
		MySelfAboutActivity about = next(settings, MySelfAboutActivity.class);
		about.findViewById(R.id.disclaimer).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		String page = shadowOf((WebView) popup.getContentView().findViewById(R.id.webview_disclaimer)).getLastLoadedUrl();
		assertEquals("file:///android_asset/mian.html", page);
		about.getAssets().open("mian.html").close();

		settings.findViewById(R.id.rl_setting_opinion).performClick();
		MySelfOpinionActivity opinion = next(settings, MySelfOpinionActivity.class);
		EditText text = (EditText) opinion.findViewById(R.id.et_setting_opinion);
		text.setText("跑步时地图太暗 " + user.getUsername());
		opinion.findViewById(R.id.btn_setting_submit).performClick();
		waitFor("the feedback's reply", () -> ShadowToast.showedToast("评价成功"));
		assertEquals("", text.getText().toString());
		assertNotNull(inbox("feedbacktext", "跑步时地图太暗 " + user.getUsername()));
	}

	/**
	 * J47: AboutUsActivity and CommentActivity, which no screen starts: the version is shown, an
	 * empty comment is refused and a comment reaches the server with the app's version.
	 */
	@Test
	public void aboutUsAndComment() throws Exception {
		UserEntity user = login("cm");
		KCSportsApplication.netWorkType = NetworkUtil.NET_CONNECTED;
		AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("版本号：1.0", ((TextView) aboutUs.findViewById(R.id.lbl_version)).getText().toString());

		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class).setup().get();
		EditText content = (EditText) comment.findViewById(R.id.content);
		content.setText("  ");
		comment.submit(null);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		content.setText("希望增加游泳 " + user.getUsername());
		comment.submit(null);
		waitFor("the comment's reply", () -> ShadowToast.showedToast("提交成功"));
		assertEquals("", content.getText().toString());
		assertEquals("1.0", inbox("msg", "希望增加游泳 " + user.getUsername()).getString("version"));
	}

	/** J48: the medals screen marks the medal the user earned (a challenge) and greys the others. */
	@Test
	public void medalsShowEarnedOnes() throws Exception {
		UserEntity user = login("md");
		assertEquals("1", new KcServiceImpl().getChallenge(user.getUsername(), "5000", "1", "getchallenge").getBackValue());
		MySelfMedalActivity medals = open(MySelfMedalActivity.class, R.id.tv_myself_medal);
		GridView grid = (GridView) medals.findViewById(R.id.lv_listview_medal);
		waitFor("the medals", () -> grid.getAdapter() != null);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("未获取", label(grid.getAdapter(), 0, R.id.lbl_CatName));
		assertEquals("已获取", label(grid.getAdapter(), 4, R.id.lbl_CatName));
	}

	/** J49: signing in from the calendar marks today, on screen and on the server; a second sign-in is refused. */
	@Test
	public void signInCalendarMarksToday() throws Exception {
		UserEntity user = login("sg");
		assertFalse(user.isCheck());
		DPCManager.getInstance().clearnDATE_CACHE();
		EveryDaySignActivity sign = open(EveryDaySignActivity.class, R.id.tv_myself_sign);
		View picker = sign.findViewById(R.id.datepicker);
		waitFor("the calendar's layout", () -> picker.getWidth() > 0);
		assertFalse(todayCell().isDecorBG);
		tap(picker, picker.getWidth() * 3 / 4f, 10);
		waitFor("the sign-in reply", () -> ShadowToast.showedToast("签到成功，经验+10"));
		assertTrue(todayCell().isDecorBG);
		assertTrue(new KcServiceImpl().login(user.getUsername(), user.getUserpwd()).isCheck());

		tap(picker, picker.getWidth() * 3 / 4f, 10);
		waitFor("the second reply", () -> ShadowToast.showedToast("今天已经签到过了"));

		// Opened again, the calendar takes the marks from the server.
		DPCManager.getInstance().clearnDATE_CACHE();
		open(EveryDaySignActivity.class, R.id.tv_myself_sign);
		waitFor("today's mark from the server", () -> todayCell().isDecorBG);
	}

	/** J49: the calendar closed before its signed-in dates arrive leaves the app running. */
	@Test
	public void signInCalendarClosedBeforeItsDatesArrive() throws Exception {
		login("sx");
		MainActivity main = tab();
		main.findViewById(R.id.tv_myself_sign).performClick();
		Robolectric.buildActivity(EveryDaySignActivity.class, started(main)).create().destroy();
		long until = System.currentTimeMillis() + 2000;
		waitFor("the dates' reply", () -> System.currentTimeMillis() > until);
	}

	/** J50: the recharge form opens its second screen (no payment), and the history lists the server's orders. */
	@Test
	public void rechargeHistoryListsServerOrders() throws Exception {
		UserEntity user = login("cz");
		assertEquals("1", new KcServiceImpl().buyDaoJu(user.getUsername(), user.getUserpwd(), "action_buy_daoju",
				user.getUserid(), "accept_activity_request", "2", "1", "0").getBackValue());
		MySelfChongZhiActivity chongzhi = open(MySelfChongZhiActivity.class, R.id.tv_myself_chongzhi);
		chongzhi.findViewById(R.id.bntOK).performClick();
		MySelfChongZhiActivity2 form = next(chongzhi, MySelfChongZhiActivity2.class);
		assertEquals("充值", ((TextView) form.findViewById(R.id.header_title)).getText().toString());

		chongzhi.findViewById(R.id.header_right).performClick();
		MySelfChongZhiHistoryActivity history = next(chongzhi, MySelfChongZhiHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lv_mychongzhi_listview);
		waitFor("the history", () -> list.getAdapter() != null);
		List<String> orders = ServerTestRunner.orderNumbers(user.getUsername());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(orders.get(0), label(list.getAdapter(), 0, R.id.lblOrderID));
		assertEquals("0", label(list.getAdapter(), 0, R.id.lblOrderBalance));
		assertEquals("paid", label(list.getAdapter(), 0, R.id.lblOrderPayStatus));
	}

	/**
	 * J52: the accessories list asks for Bluetooth, then lists the bonded headset; choosing it
	 * connects over GAIA, and its keys reach the app (grab the mic broadcast, SOS sent to the server).
	 */
	@Test
	public void headsetConnectsThroughGaia() throws Exception {
		UserEntity user = login("bt");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setEnabled(false);
		BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(headset).setName("KC Headset");
		shadowOf(bt).setBondedDevices(Collections.singleton(headset));

		MySelfAccessoryActivity accessories = open(MySelfAccessoryActivity.class, R.id.tv_myself_accessory);
		ListView list = (ListView) accessories.findViewById(R.id.bluetooth_detail);
		waitFor("the accessories", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("运动蓝牙耳机", label(list.getAdapter(), 0, R.id.tv_bluetoothtype_title));
		list.performItemClick(null, 0, 0);
		assertEquals("\u8bf7\u6253\u5f00\u84dd\u7259", ShadowToast.getTextOfLatestToast());
		shadowOf(bt).setEnabled(true);
		list.performItemClick(null, 0, 0);
		MySelfAccessoryDetailActivity detail = next(accessories, MySelfAccessoryDetailActivity.class);

		ListView devices = (ListView) detail.findViewById(R.id.bluetooth_detail);
		assertEquals("KC Headset", label(devices.getAdapter(), 0, R.id.tv_bluetoothtype_title));
		devices.performItemClick(null, 0, 0);
		GaiaLink link = GaiaLink.getInstance();
		assertTrue(link.isConnected());
		assertEquals("00:11:22:33:44:55", link.getDevice().getAddress());

		link.deliverPacket(new GaiaPacket(new byte[] { 0x0b, 0x40, 0x74 }));
		waitFor("the grab-mic broadcast", () -> {
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
				if ("com.dratanix.sports.Bluetootn.qiangmai".equals(i.getAction()))
					return true;
			return false;
		});
		link.deliverPacket(new GaiaPacket(new byte[] { 0x0b, 0x40, (byte) 0xb9 }));
		waitFor("the SOS reply", () -> ShadowToast.showedToast("成功"));
		assertEquals("sendsos", inbox("user", user.getUsername()).getString("type"));
	}

	/** On a phone without Bluetooth the accessories ask for it, and the device list opens empty. */
	@Test
	public void accessoriesWithoutBluetooth() throws Exception {
		login("nobt");
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		try {
			MySelfAccessoryActivity accessories = open(MySelfAccessoryActivity.class, R.id.tv_myself_accessory);
			ListView list = (ListView) accessories.findViewById(R.id.bluetooth_detail);
			waitFor("the accessories", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			list.performItemClick(null, 0, 0);
			assertEquals("\u8bf7\u6253\u5f00\u84dd\u7259", ShadowToast.getTextOfLatestToast());
			MySelfAccessoryDetailActivity detail = Robolectric.buildActivity(MySelfAccessoryDetailActivity.class).setup().get();
			assertNull(((ListView) detail.findViewById(R.id.bluetooth_detail)).getAdapter());
		} finally {
			ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		}
	}

	/** J53: my stories lists the user's story after the pull list's header row and opens it. */
	@Test
	public void myStoriesListAndOpen() throws Exception {
		UserEntity user = login("st");
		String id = postStory(user, "晨跑十公里 " + user.getUsername());
		MySelfMyStoryActivity stories = open(MySelfMyStoryActivity.class, R.id.tv_myself_story);
		assertEquals("我的动态", ((TextView) stories.findViewById(R.id.header_title)).getText().toString());
		ListView list = ((PullToRefreshListView) stories.findViewById(R.id.lv_mystory_listview)).getRefreshableView();
		waitFor("the stories", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("晨跑十公里 " + user.getUsername(), label(list.getAdapter(), 1, R.id.lblStoryDetail));
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(stories).getNextStartedActivity();
		assertEquals(StoryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("storyid"));
	}

	// ---- helpers shared with PropTest ----

	/** A new account, logged in as the log-in screen leaves it. */
	static UserEntity login(String nick) throws Exception {
		UserEntity user = newUser(nick + System.nanoTime() % 100000);
		return signIn(user);
	}

	/** Opens a row of the myself tab, as the user taps it, and starts the screen it asks for. */
	static <T extends Activity> T open(Class<T> screen, int row) throws Exception {
		MainActivity main = tab();
		main.findViewById(row).performClick();
		return next(main, screen);
	}

	/** The main screen on the myself tab, once the tab has refreshed the user from the server. */
	static MainActivity tab() throws Exception {
		UserEntity before = KCSportsApplication.currentUserInfo;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttom_setting).performClick();
		waitFor("the tab's refresh", () -> KCSportsApplication.currentUserInfo != before);
		return main;
	}

	/** Starts the screen the activity asked for last, checking it is the expected one. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = started(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The last screen the activity started (earlier ones are skipped). */
	static Intent started(Activity from) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent last = null;
		for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity())
			last = i;
		assertNotNull("no screen started", last);
		return last;
	}

	/** The text of a TextView in the row the adapter builds for a position, as the list shows it. */
	static String label(Adapter adapter, int position, int id) {
		View row = adapter.getView(position, null, null);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static DPInfo todayCell() {
		Calendar now = Calendar.getInstance();
		for (DPInfo[] week : DPCManager.getInstance().obtainDPInfo(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1))
			for (DPInfo day : week)
				if (day.isToday)
					return day;
		throw new AssertionError("no today in the calendar");
	}

	/** Posts a story as MyService does (StoryNodeTask, no photo) and returns its id. */
	private static String postStory(UserEntity user, String text) throws Exception {
		StoryEntity story = new StoryEntity();
		story.setStoryDetail(text);
		story.setStoryLocation("");
		story.setStoryLocationInfo("");
		story.setStoryCat("1");
		story.setStoryPrivacy("0");
		story.setStoryPrivacyFriendList("");
		story.setActivityid("");
		AtomicReference<String> id = new AtomicReference<String>();
		StoryNodeTask task = new StoryNodeTask();
		task.setActionFinishListener((result, message) -> id.set(result == 1 ? message : "failed " + message));
		task.execute("save_node", RuntimeEnvironment.getApplication(), user.getUserid(), user.getUsername(),
				user.getUserpwd(), RequestURL.API_STORYNODEACTION_URL, story, "", "", "field_story_image1");
		waitFor("the story's upload", () -> id.get() != null);
		assertFalse(id.get(), id.get().startsWith("failed"));
		return id.get();
	}

	/** What the server received as feedback, evaluation or SOS, found by one of its fields. */
	static JSONObject inbox(String key, String value) throws Exception {
		// the server's JSONObject comes from another class loader: read it from its text
		return new JSONObject(ServerTestRunner.inbox(key, value));
	}
}
