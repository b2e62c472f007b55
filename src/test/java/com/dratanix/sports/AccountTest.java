/*
 * Robolectric journeys through the account features: start-up sync, the online reward timer,
 * log-in, registration, password reset, third-party binding, log-out and the error messages. Each
 * test drives real screens and waits for server answers with waitFor. It checks the shared static
 * state in KCSportsApplication (current user, cache database, network type) and the IM connect
 * state. The helpers chain screens: a screen starts another for a result, open builds that screen
 * from its intent, and returnResult later hands the finished screen's result back. For the same
 * request, open must come before returnResult. SMS codes come from ServerTestRunner.
 */
package com.dratanix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.group.GroupActivityFragment;
import com.dratanix.sports.myself.MySelfSettingActivity;
import com.dratanix.sports.myself.MyselfFragment;
import com.dratanix.sports.server.ServerTestRunner;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.service.MyService;
import com.dratanix.sports.user.BindAccountActivity;
import com.dratanix.sports.user.ForgetPasswordActivity;
import com.dratanix.sports.user.LoginActivity;
import com.dratanix.sports.user.RegUserActivity;
import com.dratanix.sports.util.NetworkUtil;
import com.dratanix.sports.util.Utils;
import com.dratanix.sports.yuntongxun.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class AccountTest extends AppTestSupport {

	/** The phone is online (Robolectric's default mobile network reads as none). */
	@Before
	public void online() {
		KCSportsApplication.netWorkType = NetworkUtil.NET_CONNECTED;
	}

	/** J2: a start fills the local categories and cities, starts the timer service and re-logs the saved user. */
	@Test
	public void bootSyncFillsLocalTablesAndRelogsSavedUser() throws Exception {
		// a user saved by an earlier run, with a profile the server has since changed
		UserEntity saved = newUser("Boot");
		// The stale nickname must be replaced by the server's "Boot" for the log-in wait below to
		// pass, which shows the profile was fetched again.
		saved.setAthleteNick("stale");
		signIn(saved);
		// Cleared so that only the restart below can set it again.
		KCSportsApplication.currentUserInfo = null;
		Application app = RuntimeEnvironment.getApplication();
		// Runs the application start by hand, as at a cold start.
		app.onCreate();

		// Both lists are filled in the background, so the test polls until a known category and a
		// known city appear.
		waitFor("the categories and cities", () -> names(KCSportsApplication.cacheDbAgent.getSportCats()).contains("骑行")
				&& names(KCSportsApplication.cacheDbAgent.getSportCitys()).contains("杭州"));
		// The first service started must be the timer service with its start action.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MyService.class.getName(), service.getComponent().getClassName());
		assertEquals("action_start_timmer", service.getStringExtra("action"));
		waitFor("the silent log-in", () -> KCSportsApplication.currentUserInfo != null
				&& "Boot".equals(KCSportsApplication.currentUserInfo.getAthleteNick()));
		assertEquals(saved.getUsername(), KCSportsApplication.currentUserInfo.getUsername());
		assertTrue(KCSportsApplication.currentUserInfo.isLoginState());
	}

	/** J2's timer: each tick rewards only the minutes since the last reward, at 1% a minute here. */
	@Test
	public void onlineTicksRewardEachMinuteOnce() throws Exception {
		// Waits for the settings to load, since the reward rate comes from them.
		waitFor("the settings", () -> KCSportsApplication.currentSetting.getOnline_rate1() > 0);
		UserEntity u = signIn(newUser("Tick"));
		u.setAthleteLevelCount(100);
		// Builds the service and delivers the same start command the boot sends.
		ServiceController<MyService> timer = Robolectric.buildService(MyService.class,
				new Intent().putExtra("action", "action_start_timmer")).create().startCommand(0, 1);
		// the ticks come every 3 minutes; here they come at once
		Constructor<?> task = Class.forName(MyService.class.getName() + "$MyTimerTask").getDeclaredConstructor(MyService.class);
		task.setAccessible(true);
		TimerTask tick = (TimerTask) task.newInstance(timer.get());
		tick.run();
		// The reward lands asynchronously, so the test waits for the count to move off 100.
		waitFor("the first reward", () -> u.getAthleteLevelCount() != 100);
		// 100 plus 3% is 103: one tick of three minutes at 1% a minute.
		assertEquals(103, u.getAthleteLevelCount(), 0.001);
		tick.run();
		waitFor("the second reward", () -> u.getAthleteLevelCount() != 103);
		// The second tick compounds on the new count: 103 × 1.03 = 106.09, checked within 0.001
		// because the count is a floating value.
		assertEquals(106.09, u.getAthleteLevelCount(), 0.001);
		timer.destroy();
	}

	/** J3: log-in from a locked tab saves the user, syncs friends, starts IM and shows Myself. */
	@Test
	public void loginFromLockedTabShowsMyself() throws Exception {
		UserEntity alice = newUser("Alice");
		UserEntity bob = newUser("Bob");
		// Bob adds Alice, so the friend sync after Alice logs in must store Bob.
		befriend(bob, alice);
		MainActivity main = mainScreen();
		LoginActivity login = openLogin(main);
		logIn(login, alice.getUsername(), "secret1");
		// Waits for the log-in screen to finish before its result is passed to the main screen.
		waitFor("the log-in", login::isFinishing);
		returnResult(main, login);

		assertEquals(alice.getUsername(), KCSportsApplication.currentUserInfo.getUsername());
		assertTrue(KCSportsApplication.currentUserInfo.isLoginState());
		waitFor("the friends", () -> KCSportsApplication.cacheDbAgent.existFriend(bob.getUsername()));
		// The IM connection opens in the background; its state is polled until it succeeds, and
		// the IM user id must then equal the account's user name.
		waitFor("the IM session", () -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
		assertEquals(alice.getUsername(), KCSportsAppManager.getClientUser().getUserId());
		myselfShows(main, "Alice");
	}

	/** J4: register from the log-in screen with code, password, nickname and body data, then logged in. */
	@Test
	public void registerThenLoggedIn() throws Exception {
		String mobile = newMobile();
		MainActivity main = mainScreen();
		LoginActivity login = openLogin(main);
		// The register link closes the log-in screen at once; the main screen then starts the
		// registration screen, which is why open is called on main.
		tap(login, "注册新用户");
		assertTrue(login.isFinishing());
		RegUserActivity reg = open(main, RegUserActivity.class);
		text(reg, R.id.txtMobile, mobile);
		reg.findViewById(R.id.header_right).performClick();
		// Step two appears only after the server sends the code, so it is awaited; step three is
		// asserted right after the click.
		waitFor("the code step", () -> reg.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE);
		text(reg, R.id.txtVerification, ServerTestRunner.smsCode(mobile));
		reg.findViewById(R.id.header_right).performClick();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_step3).getVisibility());
		text(reg, R.id.txtPassword, "secret123");
		text(reg, R.id.txtConfirmPassword, "secret123");
		text(reg, R.id.txtNick, "Neo");
		// Each of the four rows opens a wheel popup, and confirming it accepts the wheel's current
		// value; for sex this gives the label asserted below.
		for (int row : new int[] { R.id.rt_Sex, R.id.rt_Birthday, R.id.rt_High, R.id.rt_Weight }) {
			reg.findViewById(row).performClick();
			confirm(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		}
		assertEquals("男", ((TextView) reg.findViewById(R.id.lblSex)).getText().toString());
		reg.findViewById(R.id.header_right).performClick();
		waitFor("the registration", reg::isFinishing);
		returnResult(main, reg);

		// Proves the account exists by logging in to the server directly with the password hashed
		// as the app does; a back value of "1" is success.
		assertEquals("1", new KcServiceImpl().login(mobile, Utils.getMD5("secret123", "kaichuang")).getBackValue());
		myselfShows(main, "Neo");
	}

	/** J5: a forgotten password is replaced after the SMS code, and the new one logs in. */
	@Test
	public void resetPasswordThenLogin() throws Exception {
		UserEntity carol = newUser("Carol");
		LoginActivity login = openLogin(mainScreen());
		// The log-in screen starts the reset screen and stays open for the log-in at the end.
		login.findViewById(R.id.forget_password).performClick();
		ForgetPasswordActivity forget = open(login, ForgetPasswordActivity.class);
		text(forget, R.id.forget_edit_phonemun, carol.getUsername());
		forget.findViewById(R.id.forget_btn_getCode).performClick();
		// The code toast shows after the server answers, so it is awaited.
		waitFor("the code", () -> ShadowToast.showedToast("验证码已发送"));
		text(forget, R.id.forget_edit_code, ServerTestRunner.smsCode(carol.getUsername()));
		forget.findViewById(R.id.forget_btn_next).performClick();
		assertEquals(View.VISIBLE, forget.findViewById(R.id.forget_ll_editpsw).getVisibility());
		text(forget, R.id.forget_edit_psw, "newsecret1");
		text(forget, R.id.forget_edit_realpsw, "newsecret1");
		forget.findViewById(R.id.forget_btn_determine).performClick();
		waitFor("the new password", forget::isFinishing);
		assertTrue(ShadowToast.showedToast("密码修改成功"));

		// The log-in screen is still open, so the new password is entered there and its result
		// code is checked directly.
		logIn(login, carol.getUsername(), "newsecret1");
		waitFor("the log-in", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(carol.getUsername(), KCSportsApplication.currentUserInfo.getUsername());
	}

	/** J6: a QQ account not yet bound is bound to a new account, which is then logged in. */
	@Test
	public void thirdPartyLoginBindsNewAccount() throws Exception {
		// A fresh open id built from a new mobile number, so no earlier run has bound it.
		String openId = "qq" + newMobile();
		// Set for the QQ sign-in and cleared in finally, so later tests do not see it.
		System.setProperty("kcsports.oauth.qq", openId);
		try {
			MainActivity main = mainScreen();
			LoginActivity login = openLogin(main);
			login.findViewById(R.id.bntQQLogin).performClick();
			// Sign-in is asynchronous, so the test waits until the log-in screen has started the
			// binding screen for a result.
			waitFor("the binding screen", () -> shadowOf(login).peekNextStartedActivityForResult() != null
					&& BindAccountActivity.class.getName().equals(
							shadowOf(login).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
			BindAccountActivity bind = open(login, BindAccountActivity.class);
			text(bind, R.id.user_name, "Qiu");
			bind.findViewById(R.id.bnt_new_account_ok).performClick();
			waitFor("the binding", bind::isFinishing);
			// The binding result goes to the log-in screen, which then finishes and passes its own
			// result on to the main screen.
			returnResult(login, bind);
			assertTrue(login.isFinishing());
			returnResult(main, login);

			myselfShows(main, "Qiu");
			// Signing in again with the same QQ open id must return the bound account.
			UserEntity again = new KcServiceImpl().login3Party("guest", "guest", "login3party", "0", "android", "qq", openId, "", "");
			assertEquals("1", again.getBackValue());
			assertEquals(KCSportsApplication.currentUserInfo.getUsername(), again.getUsername());
		} finally {
			System.clearProperty("kcsports.oauth.qq");
		}
	}

	/** A third-party sign-in that comes back without an account brings the log-in form back. */
	@Test
	public void thirdPartySignInWithoutAccountShowsTheFormAgain() throws Exception {
		// An empty open id is set for all three platforms before any tap.
		String[] platforms = { "qq", "weixin", "sina" };
		int[] buttons = { R.id.bntQQLogin, R.id.bntWeiXinLogin, R.id.bntWeiBoLogin };
		for (String platform : platforms) {
			System.setProperty("kcsports.oauth." + platform, "");
		}
		try {
			LoginActivity login = openLogin(mainScreen());
			for (int button : buttons) {
				// Clears the recorded toasts, so a toast from the previous button cannot satisfy
				// the check.
				ShadowToast.reset();
				login.findViewById(button).performClick();
				assertTrue(ShadowToast.showedToast("授权失败..."));
				// After the failure the form is visible again and the loading view is hidden.
				assertEquals(View.VISIBLE, login.findViewById(R.id.ll_user_login).getVisibility());
				assertEquals(View.GONE, login.findViewById(R.id.ll_loading).getVisibility());
			}
		} finally {
			for (String platform : platforms) {
				System.clearProperty("kcsports.oauth." + platform);
			}
		}
	}

	/** J7: log-out from the settings clears the user, the friends and the IM session. */
	@Test
	public void logoutClearsUserFriendsAndIm() throws Exception {
		UserEntity dave = newUser("Dave");
		signIn(dave);
		UserEntity eve = newUser("Eve");
		befriend(eve, dave);
		MainActivity main = mainScreen();
		// Feeds the main screen the result a finished log-in would send, so the waits below can
		// see the IM session and the friends.
		shadowOf(main).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("action", 1001));
		waitFor("the IM session", () -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
		waitFor("the friends", () -> KCSportsApplication.cacheDbAgent.existFriend(eve.getUsername()));

		main.findViewById(R.id.tv_myself_setting).performClick();
		MySelfSettingActivity settings = open(main, MySelfSettingActivity.class);
		settings.findViewById(R.id.bnt_logout).performClick();
		returnResult(main, settings);

		assertNull(KCSportsApplication.currentUserInfo);
		// The user saved in the "myUserInfo" preferences must be gone too, not just the one in
		// memory.
		assertNull(KCSportsApplication.getUserInfo(main.getSharedPreferences("myUserInfo", 0)));
		assertFalse(KCSportsApplication.cacheDbAgent.existFriend(eve.getUsername()));
		waitFor("the IM log-out", () -> SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS);
		// After log-out the main screen shows the group activity tab.
		assertTrue(fragment(main, GroupActivityFragment.class).isVisible());
	}

	/** Empty fields, a wrong password, a wrong code and a failed binding each say why. */
	@Test
	public void accountErrorsTellTheReason() throws Exception {
		UserEntity fay = newUser("Fay");
		LoginActivity login = openLogin(mainScreen());
		// Empty name and empty password are asserted without a wait, so those checks happen on the
		// screen; the wrong password needs the server's answer.
		logIn(login, "", "secret1");
		assertTrue(ShadowToast.showedToast("请输入用户名称"));
		logIn(login, fay.getUsername(), "");
		assertTrue(ShadowToast.showedToast("请输入密码"));
		logIn(login, fay.getUsername(), "wrong-one");
		waitFor("the server's answer", () -> ShadowToast.showedToast("用户名或密码错误"));
		assertFalse(login.isFinishing());

		login.findViewById(R.id.forget_password).performClick();
		ForgetPasswordActivity forget = open(login, ForgetPasswordActivity.class);
		text(forget, R.id.forget_edit_phonemun, fay.getUsername());
		forget.findViewById(R.id.forget_btn_getCode).performClick();
		waitFor("the code", () -> ShadowToast.showedToast("验证码已发送"));
		// Picks a code that cannot match: "000000" unless that is the real code, then "111111"; a
		// real code of 123456 gets 000000.
		text(forget, R.id.forget_edit_code, "000000".equals(ServerTestRunner.smsCode(fay.getUsername())) ? "111111" : "000000");
		forget.findViewById(R.id.forget_btn_next).performClick();
		assertTrue(ShadowToast.showedToast("验证码错误"));
		assertEquals(View.GONE, forget.findViewById(R.id.forget_ll_editpsw).getVisibility());

		// The binding screen is built directly with loginType weixin and an open id made from
		// Fay's name. It is then switched to the existing-account form and given a wrong password.
		BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, new Intent()
				.putExtra("openID", "wx" + fay.getUsername()).putExtra("loginType", "weixin")).setup().get();
		bind.findViewById(R.id.bnt_exist_account_layout).performClick();
		text(bind, R.id.user_name_new, fay.getUsername());
		text(bind, R.id.user_pwd_new, "wrong-one");
		bind.findViewById(R.id.bnt_exist_account_ok).performClick();
		waitFor("the refusal", () -> ShadowToast.showedToast("用户名或密码验证失败，请确认你的用户名，密码。"));
		assertFalse(bind.isFinishing());
	}

	private static MainActivity mainScreen() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen counts as ready once its fragment manager holds at least one fragment.
		waitFor("the stories tab", () -> main.getSupportFragmentManager().getFragments().size() > 0);
		return main;
	}

	/** A locked tab opens the log-in screen. */
	private static LoginActivity openLogin(MainActivity main) {
		main.findViewById(R.id.buttom_setting).performClick();
		return open(main, LoginActivity.class);
	}

	private static void logIn(LoginActivity login, String name, String password) {
		text(login, R.id.user_name, name);
		text(login, R.id.user_pwd, password);
		tap(login, "登录");
	}

	/** Starts the screen the activity opened last. */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// Peeks, so the request stays queued for returnResult; the check fails the test if a
		// different screen was started.
		IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, next.intent).setup().get();
	}

	/** Hands the result of a finished screen back to the one that opened it. */
	private static void returnResult(Activity from, Activity done) {
		// Takes the request that open peeked and lets Robolectric match its intent to the request
		// code for onActivityResult, passing the finished screen's result code and data.
		IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static void text(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static void tap(Activity a, String label) {
		// Throws NullPointerException when no view carries the label.
		find(a.getWindow().getDecorView(), label).performClick();
	}

	/**
	 * Depth-first search of the view tree for the first TextView (buttons included) whose text
	 * equals the label; returns null when none matches.
	 */
	private static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the confirm button of a wheel popup. */
	private static void confirm(PopupWindow popup) {
		find(popup.getContentView(), "确定").performClick();
	}

	/** The Myself tab is shown with the user's nickname. */
	private static void myselfShows(MainActivity main, String nick) throws Exception {
		// Checks the model first, then waits for the tab, then checks the label it shows.
		assertEquals(nick, KCSportsApplication.currentUserInfo.getAthleteNick());
		waitFor("the Myself tab", () -> fragment(main, MyselfFragment.class).isVisible());
		assertEquals(nick, ((TextView) main.findViewById(R.id.lbl_myself_nick)).getText().toString());
	}

	/**
	 * Returns the first fragment of that type; when there is none, the test fails with an
	 * AssertionError.
	 */
	private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The first user adds the second as a friend. */
	private static void befriend(UserEntity from, UserEntity to) throws Exception {
		// Calls the server's add_friend action as the first user, with that user's own
		// credentials.
		new KcServiceImpl().updateUserFriend(from.getUsername(), from.getUserpwd(), "updateuserfriend",
				from.getUserid(), "add_friend", to.getUsername(), "");
	}

	/**
	 * Turns the categories into names, so their contents can be checked with contains.
	 */
	private static List<String> names(List<ActivityCatEntity> list) {
		List<String> out = new ArrayList<String>();
		for (ActivityCatEntity e : list) {
			out.add(e.getCatName());
		}
		return out;
	}
}
