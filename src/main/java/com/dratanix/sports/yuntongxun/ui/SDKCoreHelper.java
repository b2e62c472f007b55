/*
 * Drives the IM SDK log-in through one shared listener instance. init() stores the application
 * context and the mode. It then calls onInitialized() itself when the SDK is already set up, or
 * lets ECDevice.initial call it back. onInitialized() logs in the current ClientUser, and the SDK
 * reports the outcome to onConnectState(), which turns it into broadcasts. logout() ends the
 * session with ACTION_LOGOUT, and release() ends it silently.
 */
package com.dratanix.sports.yuntongxun.ui;

import android.content.Context;
import android.content.Intent;

import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.yuntongxun.core.ClientUser;
import com.dratanix.sports.yuntongxun.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * Logs the app's IM user in and out, and tells the app by broadcasts:
 * ACTION_SDK_CONNECT (int extra "error", 200 = connected) after each log-in attempt,
 * ACTION_KICK_OFF ("kickoffText") when the account logs in elsewhere, ACTION_LOGOUT after log-out.
 */
public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener,
		ECDevice.OnLogoutListener {
	public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
	public static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";
	public static final String ACTION_LOGOUT = "com.dratanix.sports.yuntongxun_logout";

	private static final SDKCoreHelper INSTANCE = new SDKCoreHelper();

	/**
	 * Set by init(); context() falls back to the app context when init() has not run.
	 */
	private Context mContext;
	private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.AUTO;
	/**
	 * Set when the connection reports ERROR_KICK_OFF, and cleared by init(), onLogout() and
	 * release().
	 */
	private boolean mKickOff;

	public static void init(Context context) {
		init(context, ECInitParams.LoginMode.AUTO);
	}

	/** Logs in KCSportsAppManager.getClientUser(); the result comes as ACTION_SDK_CONNECT. */
	public static void init(Context context, ECInitParams.LoginMode mode) {
		// The application context is kept instead of the caller's, so an Activity passed in is not
		// held by this static instance.
		INSTANCE.mContext = context.getApplicationContext();
		INSTANCE.mMode = mode;
		INSTANCE.mKickOff = false;
		if (ECDevice.isInitialized()) {
			INSTANCE.onInitialized();
		} else {
			ECDevice.initial(context, INSTANCE);
		}
	}

	public static ECDevice.ECConnectState getConnectState() {
		return ECDevice.getECConnectState();
	}

	public static boolean isKickOff() {
		return INSTANCE.mKickOff;
	}

	/** Logs out of the relay (not when kicked off, the session being gone) and sends ACTION_LOGOUT. */
	public static void logout(boolean isKickOff) {
		if (isKickOff) {
			// No SDK log-out is requested on this branch, so onLogout() is called directly to
			// reset state and still send ACTION_LOGOUT.
			ECDevice.unInitial();
			INSTANCE.onLogout();
		} else {
			ECDevice.logout(INSTANCE);
		}
	}

	/** Drops the IM session without telling the app. */
	public static void release() {
		INSTANCE.mKickOff = false;
		IMChattingHelper.setSyncOffline(false);
		ECDevice.unInitial();
	}

	public static ECGroupManager getECGroupManager() {
		return ECDevice.getECGroupManager();
	}

	@Override
	public void onInitialized() {
		ClientUser user = KCSportsAppManager.getClientUser();
		if (user == null) {
			// Without a user, listeners still get an answer: ACTION_SDK_CONNECT with an error
			// code.
			broadcastConnect(ECError.ERROR_NO_CONNECTION);
			return;
		}
		ECInitParams params = ECInitParams.createParams();
		params.setUserid(user.getUserId());
		params.setAppKey(user.getAppKey());
		params.setToken(user.getAppToken());
		params.setAuthType(user.getLoginAuthType());
		params.setMode(mMode);
		// The listeners are registered before login(), so connect events and messages that arrive
		// during log-in reach them. The offline-sync flag is raised here and cleared by
		// onOfflineSyncEnd, a failed connection or log-out.
		ECDevice.setOnDeviceConnectListener(this);
		ECDevice.setOnChatReceiveListener(IMChattingHelper.getInstance());
		IMChattingHelper.setSyncOffline(true);
		ECDevice.login(params);
	}

	@Override
	public void onError(Exception exception) {
		broadcastConnect(ECError.ERROR_NO_CONNECTION);
	}

	@Override
	public void onConnectState(ECDevice.ECConnectState state, ECError error) {
		// CONNECTING is an in-between state, so only final results are broadcast.
		if (state == ECDevice.ECConnectState.CONNECTING) {
			return;
		}
		if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
			IMChattingHelper.setSyncOffline(false);
		}
		// A kick-off sends ACTION_KICK_OFF instead of ACTION_SDK_CONNECT.
		if (error.errorCode == ECError.ERROR_KICK_OFF) {
			mKickOff = true;
			Intent intent = new Intent(ACTION_KICK_OFF);
			intent.putExtra("kickoffText", "你的账号已在其他设备登录");
			context().sendBroadcast(intent);
			return;
		}
		broadcastConnect(error.errorCode);
	}

	@Override
	public void onLogout() {
		mKickOff = false;
		IMChattingHelper.setSyncOffline(false);
		context().sendBroadcast(new Intent(ACTION_LOGOUT));
	}

	private void broadcastConnect(int error) {
		Intent intent = new Intent(ACTION_SDK_CONNECT);
		intent.putExtra("error", error);
		context().sendBroadcast(intent);
	}

	private Context context() {
		return mContext != null ? mContext : KCSportsAppManager.getContext();
	}
}
