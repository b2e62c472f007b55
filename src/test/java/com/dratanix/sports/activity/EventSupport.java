package com.dratanix.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratanix.sports.AppTestSupport;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.service.MyService;
import com.dratanix.sports.util.HttpMultipartRequest;
import com.dratanix.sports.util.RequestURL;
import com.dratanix.sports.util.pickerview.WheelView;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;
import com.dratanix.sports.yuntongxun.commom.utils.FileAccessor;
import com.dratanix.sports.yuntongxun.core.ClientUser;
import com.dratanix.sports.yuntongxun.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

/** The steps the event tests share: arranging events and second users, and reading what screens show. */
abstract class EventSupport extends AppTestSupport {

	static List<String> list(String... s) {
		return new ArrayList<String>(Arrays.asList(s));
	}

	/** Creates an event as the add screen's upload does; returns its id. */
	static String createEvent(UserEntity owner, String title, String cat, String area, String... more)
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

	/** The text a text view (or button) shows. */
	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Makes the user the app's logged-in user, as the log-in screen does. */
	static UserEntity logIn(UserEntity u) {
		return signIn(u);
	}

	/** Logs the user into the IM relay, as the main screen does after a log-in. */
	static void imLogin(UserEntity u) throws Exception {
		ClientUser c = new ClientUser(u.getUsername());
		c.setAppKey(FileAccessor.getAppKey());
		c.setAppToken(FileAccessor.getAppToken());
		KCSportsAppManager.setClientUser(c);
		SDKCoreHelper.init(RuntimeEnvironment.getApplication(), ECInitParams.LoginMode.FORCE_LOGIN);
		waitFor("the IM log-in", () -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
	}

	/** Runs the service the screen started last, as the system would. */
	static void runService() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (i != null && !"action_create_activity_node".equals(i.getStringExtra("action")))
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(MyService.class, i).create().startCommand(0, 1);
	}

	/** The event as the server now has it, read through the app's service. */
	static ActivityEntity detailOf(UserEntity who, String id) throws Exception {
		return new KcServiceImpl().loadActivityDetail(who.getUsername(), who.getUserpwd(), id, 1);
	}

	static String joinStatus(ActivityEntity e, String user) {
		for (AthleteEntity a : e.getJoinedAthlete())
			if (a.getAthleteName().equals(user))
				return a.getAthleteReqStatus();
		return "";
	}

	/** Chooses the given items on the wheels of the popup shown last and confirms. */
	static void pick(String... items) {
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

	static void pickTime(Date d) {
		pick(new SimpleDateFormat("yyyy|MM|dd|HH|mm").format(d).split("\\|"));
	}

	/** The row the list now shows on screen for that nick. */
	static View shown(ListView lv, String nick) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.lblAthletenick_yao);
			if (t != null && t.getText().toString().equals(nick))
				return lv.getChildAt(i);
		}
		throw new AssertionError("no row shown for " + nick);
	}

	/** The status a member's row of the detail list shows, or "" when there is no such row. */
	static String statusOf(ListView lv, String nick) {
		try {
			return text(row(lv, nick).findViewById(R.id.lblStatus_activitydetail));
		} catch (AssertionError e) {
			return "";
		}
	}

	static String statusOfEvent(UserEntity who, String id) throws Exception {
		return new KcServiceImpl().getActivityStatus(who.getUsername(), who.getUserpwd(), "getactivitystatus",
				who.getUserid(), id).getBackInfo();
	}

	private static final List<String> NOTICES = new ArrayList<String>();

	/** The notice markers ("kcit_x*id") the user's device got from the IM relay so far. */
	static List<String> imNotices(UserEntity u) throws Exception {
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
	static UserEntity friendOp(UserEntity who, String op, String friend, String activityid) throws Exception {
		return new KcServiceImpl().updateUserFriend(who.getUsername(), who.getUserpwd(), "updateuserfriend",
				who.getUserid(), op, friend, activityid);
	}

	/** The row of the list whose title (or nick) is text, drawn as the list draws it. */
	static View row(ListView lv, String text) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItemViewType(i) < 0)
				continue;
			View row = a.getView(i, null, lv);
			for (int id : new int[] { R.id.lblActivityTitle, R.id.txtAddresstName, R.id.lblAthletenick_activitydetail,
					R.id.lblAthletenick_yao, R.id.lblAthletenick_invite }) {
				View t = row.findViewById(id);
				if (t instanceof TextView && text(t).equals(text))
					return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The list the screen shows under that id, once the screen has made it. */
	static ListView listOf(Activity a, int id) throws Exception {
		waitFor("the list", () -> a.findViewById(id) != null);
		View v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The titles the list's visible rows show, drawn as the list draws them. */
	static List<String> titles(ListView lv) {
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
