package com.dratanix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import com.dratanix.sports.server.ServerTestRunner;

import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.NetworkUtil;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;
import com.dratanix.sports.util.Utils;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Waits for the app's background work while letting the main looper's clock run. */
@RunWith(ServerTestRunner.class)
public abstract class AppTestSupport {

	/** The phone is on Wi-Fi, and the app knows it, as its connectivity receiver would tell it. */
	@Before
	public void phoneOnWifi() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setNetworkId(1);
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
		shadowOf(wifi).setConnectionInfo(info);
		KCSportsApplication.netWorkType = NetworkUtil.getNetworkType();
	}

	/** Runs the main looper, advancing its clock, until the condition holds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for that much real time, for the app's timers that count it. */
	protected static void runFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static final AtomicInteger USERS = new AtomicInteger();

	/** A new mobile number no account has yet. */
	protected static String newMobile() {
		return String.format("139%08d", (System.currentTimeMillis() / 1000 % 100000) * 1000 + USERS.incrementAndGet());
	}

	/** Registers an account through the app's service, as the register screen does, and logs it in. */
	protected static UserEntity newUser(String nick) throws Exception {
		String mobile = newMobile();
		KcServiceImpl service = new KcServiceImpl();
		service.register(mobile, mobile, Utils.getMD5("secret1", "kaichuang"), nick, "男", "1990-01-01", "175", "65", mobile);
		return service.login(mobile, Utils.getMD5("secret1", "kaichuang"));
	}

	/** Makes the user the app's logged-in user, as a log-in does. */
	protected static UserEntity signIn(UserEntity user) {
		user.setLoginState(true);
		KCSportsApplication.setUserInfo(user);
		return user;
	}

	/** Drags the list down from its top (refresh) or up at its end (next page), as a finger does. */
	protected static void pull(PullToRefreshListView v, boolean up) throws Exception {
		final ListView lv = v.getRefreshableView();
		if (up)
			lv.setSelection(lv.getCount() - 1);
		waitFor("the list's " + (up ? "end" : "top"), () -> {
			if (up)
				return lv.getLastVisiblePosition() == lv.getCount() - 1;
			if (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= 0)
				return true;
			lv.scrollListBy(-lv.getHeight() / 2);
			return false;
		});
		float x = v.getWidth() / 2f, y0 = v.getHeight() / 2f, dy = (up ? -1 : 1) * v.getHeight() / 3f;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { y0, y0 + dy / 2, y0 + dy, y0 + dy };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/**
	 * Pulls the list down to reload it, then holds the main thread while the reload runs in the
	 * background: the rows shown stay in the adapter until the main thread takes the result.
	 */
	protected static void reloadKeepsRowsMeanwhile(PullToRefreshListView v) throws Exception {
		ListView lv = v.getRefreshableView();
		int rows = lv.getAdapter().getCount();
		pull(v, false);
		Thread.sleep(1000);
		assertEquals(rows, lv.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rows, lv.getAdapter().getCount());
	}
}
