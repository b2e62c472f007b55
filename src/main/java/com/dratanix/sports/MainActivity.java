/*
 * Hosts the app's five bottom tabs as fragments that are all added once and then hidden or shown
 * on button clicks, sending three of the tabs through a login check first. On the first resume it
 * rebuilds the saved IM account, registers one shared broadcast receiver and starts the IM SDK
 * connection. That receiver reacts to sync, connect, logout and kick-off broadcasts, saving the
 * account and pushing profile data once a connect succeeds. Results from the login, register and
 * settings screens drive IMLogin and IMLogout, which rebuild the ClientUser and re-register the
 * receiver. At startup a background thread compares the installed versionCode with the server's,
 * offers a download, streams the APK to a local folder, and posts progress to mHandler, which
 * opens the installer only after a signature check.
 */
package com.dratanix.sports;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanix.sports.activity.ActivityFragmentMain;
import com.dratanix.sports.entity.ApkUpGrade;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.group.AthleteDetailActivity;
import com.dratanix.sports.group.GroupActivityFragment;
import com.dratanix.sports.messager.MessagerFragmentMain;
import com.dratanix.sports.messager.MessagerNewestFragment;
import com.dratanix.sports.myself.MySelfSettingActivity;
import com.dratanix.sports.myself.MyselfFragment;
import com.dratanix.sports.sport.SportFragment;
import com.dratanix.sports.user.LoginActivity;
import com.dratanix.sports.user.RegUserActivity;
import com.dratanix.sports.util.AnimationUtils;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.view.UpgradeProgressBarDialog;
import com.dratanix.sports.yuntongxun.commom.SwipeActivityManager;
import com.dratanix.sports.yuntongxun.commom.dialog.ECAlertDialog;
import com.dratanix.sports.yuntongxun.commom.dialog.ECProgressDialog;
import com.dratanix.sports.yuntongxun.commom.utils.DateUtil;
import com.dratanix.sports.yuntongxun.commom.utils.ECNotificationManager;
import com.dratanix.sports.yuntongxun.commom.utils.ECPreferenceSettings;
import com.dratanix.sports.yuntongxun.commom.utils.ECPreferences;
import com.dratanix.sports.yuntongxun.commom.utils.FileAccessor;
import com.dratanix.sports.yuntongxun.commom.view.SwipeBackLayout;
import com.dratanix.sports.yuntongxun.core.ClientUser;
import com.dratanix.sports.yuntongxun.core.ContactsCache;
import com.dratanix.sports.yuntongxun.storage.ContactSqlManager;
import com.dratanix.sports.yuntongxun.storage.IMessageSqlManager;
import com.dratanix.sports.yuntongxun.ui.SDKCoreHelper;
import com.dratanix.sports.yuntongxun.ui.chatting.IMChattingHelper;
import com.dratanix.sports.yuntongxun.ui.contact.ContactLogic;
import com.dratanix.sports.yuntongxun.ui.contact.ECContacts;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Listens for the five tab buttons, for unread-count updates from the newest-messages fragment and
 * for swipe callbacks; the swipe handlers are empty and isEnableGesture turns the gesture off.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		MessagerNewestFragment.OnUpdateMsgUnreadCountsListener,
		SwipeActivityManager.SwipeListener,
		SwipeBackLayout.OnSwipeGestureDelegate {
	/**
	 * Overlay view whose visibility callers set through setBlockBackground.
	 */
	private View myblockView;
	/**
	 * Static so ButtonHomeClick and IMLogout can run without an instance; the static helpers
	 * therefore require initView to have run first.
	 */
	private static ImageButton[] imagebuttons;
	/**
	 * Unread-message badge; static because the static IMLogout clears it.
	 */
	private static TextView lblUnReadMsg;
	/**
	 * Rotating image that stays visible only while the sport tab (index 2) is selected.
	 */
	private ImageView main_image_rotate_tab;
	/**
	 * The button of the selected tab, kept disabled so it reads as selected; setButton re-enables
	 * it when another tab is chosen.
	 */
	private View currentButton;
	/**
	 * Target tab set by onClick before the fragment switch; it is compared with currentTabIndex to
	 * decide whether a transaction is needed.
	 */
	private int index;
	// 当前fragment的index
	private int currentTabIndex;

	private GroupActivityFragment groupmainFragment;

	private ActivityFragmentMain activitymainFragment;

	private SportFragment sportFragment;

	private MessagerFragmentMain messagermainFragment;

	private MyselfFragment myselfFragment;

	/**
	 * Same order as imagebuttons: 0 group, 1 activity, 2 sport, 3 messages, 4 myself. onClick uses
	 * one index for both arrays, so the two orders must stay in step.
	 */
	private Fragment[] fragments;

	private Intent intent;
	/**
	 * Set once doInitAction has fetched person info and started the offline-message check, so
	 * later calls return at once.
	 */
	private boolean mInitActionFlag;

	/**
	 * Created lazily by registerReceiver, reused by later registrations and unregistered in
	 * onDestroy.
	 */
	private InternalReceiver internalReceiver;

	/**
	 * Non-cancelable loading dialog created only on first use while offline sync is running;
	 * either the sync broadcast or checkOffineMessage dismisses it.
	 */
	private ECProgressDialog mPostingdialog;

	/**
	 * Stays 0 until the first onResume, so the account restore and SDK start run once per activity
	 * instance.
	 */
	private int bResumeOnetime = 0;
	/**
	 * Created on the upgrade thread and shown when the user confirms the update; download feeds it
	 * the size and the handler feeds it progress.
	 */
	private UpgradeProgressBarDialog dialogBar;
	/**
	 * Content length reported by the server, or -1 when it sends none; download then replaces it
	 * with the byte count read.
	 */
	private int fileSize;
	/**
	 * Written by the download thread after each chunk and read by mHandler on the main thread.
	 */
	private double fileCompleteSize;

	/**
	 * Built in a field initializer on the main thread, so the no-argument Handler binds to the
	 * main looper and messages sent from the download thread run on the UI thread.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Refreshes the user info shown in the myself tab; mHandler is the handler passed to
			// KCSportsApplication.UserLogin when that tab opens.
			case 1567:
				myselfFragment.ShowUserInfo();
				break;
			// Progress message sent by download after each chunk it writes.
			case 1:
				dialogBar.setProgress(fileCompleteSize);
				// Message 1 arrives after every chunk, but the install step runs only once the
				// completed byte count equals the content length reported by the server, or the
				// byte count at the end when the server reports none.
				if (fileCompleteSize == fileSize) {
					closeDialogBar();
					// msg.obj carries the absolute path of the downloaded APK.
					File file = new File(msg.obj.toString());
					// The archive must carry this app's package name and the same signatures as
					// the installed app; otherwise a toast is shown and no installer is opened.
					if (!isSignedLikeThisApp(file)) {
						KCSportsApplication.myToast("安装包校验失败", 0);
						break;
					}
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					startActivity(intent);
				}
				break;
			// Upload start results are only logged.
			case 2001:
				Log.e("TAG", "启动上传成功");
				break;
			case -2001:
				Log.e("TAG", "启动上传操作失败");
				break;
			}
		}

	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView has to come before initView, because every findViewById there needs the
		// inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Publishes this instance in a static application field so that code outside the activity
		// can reach it.
		KCSportsApplication.mainActivity = this;
		// 初始化视图
		initView();
		// The literal "" makes this a silent check: the msg != "" tests in upgrade see the same
		// literal and show no toast.
		upgrade("");
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// 底部导航栏动画

		main_image_rotate_tab = (ImageView) findViewById(R.id.main_image_rotate_tab);
		myblockView = findViewById(R.id.myblockView);
		lblUnReadMsg = (TextView) findViewById(R.id.lblUnReadMsg);
		groupmainFragment = new GroupActivityFragment();
		activitymainFragment = new ActivityFragmentMain();
		sportFragment = new SportFragment();
		messagermainFragment = new MessagerFragmentMain();
		myselfFragment = new MyselfFragment();
		fragments = new Fragment[] { groupmainFragment, activitymainFragment,
				sportFragment, messagermainFragment, myselfFragment };
		// 初始化底部按钮
		imagebuttons = new ImageButton[5];
		// Button order must match the fragments array so that one index selects both.
		imagebuttons[0] = ((ImageButton) findViewById(R.id.buttom_home));
		imagebuttons[1] = ((ImageButton) findViewById(R.id.buttom_myaccount));
		imagebuttons[2] = ((ImageButton) findViewById(R.id.buttom_news));
		imagebuttons[3] = ((ImageButton) findViewById(R.id.buttom_location));
		imagebuttons[4] = ((ImageButton) findViewById(R.id.buttom_setting));
		imagebuttons[0].setOnClickListener(this);
		imagebuttons[1].setOnClickListener(this);
		imagebuttons[2].setOnClickListener(this);
		imagebuttons[3].setOnClickListener(this);
		imagebuttons[4].setOnClickListener(this);
		// Marks home as selected; currentTabIndex starts at 0, which matches the group fragment
		// shown below.
		setButton(imagebuttons[0]);
		// 添加所有fragment，只显示第一个
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_content, groupmainFragment)
				.add(R.id.fl_content, activitymainFragment)
				.add(R.id.fl_content, sportFragment)
				.add(R.id.fl_content, messagermainFragment)
				.add(R.id.fl_content, myselfFragment)
				.hide(activitymainFragment).hide(sportFragment)
				.hide(messagermainFragment).hide(myselfFragment)
				.show(groupmainFragment).commit();

		Intent intent = getIntent();
		if (null != intent) {
			// A missing extra gives -1, so the first-use check runs only for launches that pass 1
			// explicitly.
			int launcherFrom = intent.getIntExtra("launcher_from", -1);
			if (launcherFrom == 1)// 如果是第1次登陆，则进行处理
			{
				checkFirstUse();
			}
		}

		// Does nothing unless the IM SDK is already connected; otherwise the connect broadcast
		// retries it later.
		doInitAction();
	}

	/**
	 * performClick sends the click through onClick, so the tab switch and button state stay
	 * consistent.
	 */
	public static void ButtonHomeClick() {
		imagebuttons[0].performClick();
	}

	public void ButtonMySelfClick() {
		imagebuttons[4].performClick();
	}

	/**
	 * Reads the first-use flag and falls back to the default held in the settings enum when
	 * nothing is stored.
	 */
	private boolean isFirstUse() {
		boolean value = ECPreferences.getSharedPreferences().getBoolean(
				ECPreferenceSettings.SETTINGS_FIRST_USE.getId(),
				(Boolean) ECPreferenceSettings.SETTINGS_FIRST_USE
						.getDefaultValue());
		return value;
	}

	/**
	 * When a sync is running on first use, a blocking loading dialog appears. The flag is then
	 * stored as false, and a failed save is ignored, so the next launch would treat the app as
	 * first use again.
	 */
	private void checkFirstUse() {
		boolean value = isFirstUse();
		if (value) {
			boolean isSync = IMChattingHelper.isSyncOffline();
			if (isSync) {
				mPostingdialog = new ECProgressDialog(this, R.string.tab_loading);
				mPostingdialog.setCanceledOnTouchOutside(false);
				mPostingdialog.setCancelable(false);
				mPostingdialog.show();
			}
			try {
				ECPreferences.savePreference(
						ECPreferenceSettings.SETTINGS_FIRST_USE, false, true);
			} catch (Exception ignored) {
			}
		}

	}

	/**
	 * Requires a successful IM connection and runs at most once per instance, because
	 * mInitActionFlag is set only after both steps have been started.
	 */
	private void doInitAction() {
		if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS) {
			return;
		}

		if (mInitActionFlag) {
			return;
		}

		// 执行一次保存个人信息操作
		IMChattingHelper.getInstance().getPersonInfo();
		checkOffineMessage();
		mInitActionFlag = true;
	}

	/**
	 * Waits one second on a helper thread. If no offline sync is running by then, it dismisses the
	 * loading dialog on the UI thread and asks IMChattingHelper to retry failed message downloads.
	 * If a sync is still running, the dialog stays until the sync broadcast arrives.
	 */
	private void checkOffineMessage() {
		if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS) {
			return;
		}
		ECHandlerHelper handlerHelper = new ECHandlerHelper();
		handlerHelper.postDelayedRunnOnThead(new Runnable() {
			@Override
			public void run() {
				boolean result = IMChattingHelper.isSyncOffline();
				// 如果没有请求离线消息尝试是否有段线消息数据 未下载的
				if (!result) {
					ECHandlerHelper.postRunnOnUI(new Runnable() {
						@Override
						public void run() {
							disPostingLoading();
						}
					});
					IMChattingHelper.checkDownFailMsg();
				}

			}
		}, 1000);
	}

	/**
	 * 关闭对话框
	 */
	private void disPostingLoading() {
		// The dialog exists only after a first-use launch with a sync running, hence the null
		// check.
		if (mPostingdialog != null && mPostingdialog.isShowing()) {
			mPostingdialog.dismiss();
		}
	}

	/**
	 * Request code 1001 is matched in onActivityResult; 1002 is for register, and 1000 covers both
	 * settings and athlete details.
	 */
	public void showLoginActivity() {
		Intent intentLogin = new Intent();
		intentLogin.setClass(this, LoginActivity.class);
		this.startActivityForResult(intentLogin, 1001);
	}

	public void showRegisterActivity() {
		Intent intentRegister = new Intent();
		intentRegister.setClass(this, RegUserActivity.class);
		this.startActivityForResult(intentRegister, 1002);
	}

	public void showUserSettingActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MySelfSettingActivity.class);
		this.startActivityForResult(intent, 1000);
	}

	/**
	 * For the logged-in user's own name, no detail screen opens: with isShow true it switches to
	 * the myself tab, otherwise it does nothing. Example: current user "amy" with athleteName
	 * "amy" and isShow false simply returns.
	 */
	public void showAthleteInfoActivity(String athleteName, boolean isShow) {
		// 如果等于当前登录用户，判断是否是另外页面跳转过来
		if (KCSportsApplication.currentUserInfo != null
				&& KCSportsApplication.currentUserInfo.getUsername().equals(
						athleteName)) {
			if (isShow) {
				ButtonMySelfClick();
			}
			return;

		}
		Intent intent = new Intent();
		intent.setClass(this, AthleteDetailActivity.class);
		intent.putExtra("athleteName", athleteName);
		this.startActivityForResult(intent, 1000);
	}

	public void showSportFragment() {
		FragmentTransaction trx = getSupportFragmentManager()
				.beginTransaction();
		trx.hide(fragments[2]);
	}

	/**
	 * Disables the chosen button and re-enables the previous one only when it is a different view,
	 * so clicking the selected tab again leaves it disabled.
	 */
	private void setButton(View v) {
		if (currentButton != null) {
			if (currentButton.getId() != v.getId())
				currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	/**
	 * Tabs 2, 3 and 4 need a logged-in user; otherwise login opens and the method returns before
	 * any switch, leaving currentTabIndex unchanged. Example: on tab 0, tapping the location
	 * button while logged in hides fragments[0], shows fragments[3] and sets currentTabIndex to 3.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.buttom_home:
			AnimationUtils.clearAnimation(main_image_rotate_tab);
			main_image_rotate_tab.setVisibility(View.INVISIBLE);
			index = 0;
			setButton(v);
			break;
		case R.id.buttom_myaccount:
			AnimationUtils.clearAnimation(main_image_rotate_tab);
			main_image_rotate_tab.setVisibility(View.INVISIBLE);
			index = 1;
			setButton(v);
			break;
		case R.id.buttom_news:
			// The news tab checks login before touching the rotating image, so a redirect to login
			// leaves the image as it was; the other tabs clear and hide it first.
			if (KCSportsApplication.currentUserInfo == null
					|| !KCSportsApplication.currentUserInfo.isLoginState()) {
				showLoginActivity();
				return;
			}

			main_image_rotate_tab.setVisibility(View.VISIBLE);
			AnimationUtils.rotateAnimation(main_image_rotate_tab, (360 - 1));
			index = 2;
			setButton(v);
			break;
		case R.id.buttom_location:
			AnimationUtils.clearAnimation(main_image_rotate_tab);
			main_image_rotate_tab.setVisibility(View.INVISIBLE);
			if (KCSportsApplication.currentUserInfo == null
					|| !KCSportsApplication.currentUserInfo.isLoginState()) {
				showLoginActivity();
				return;
			} else {
				index = 3;
				setButton(v);
				break;
			}
		case R.id.buttom_setting:
			AnimationUtils.clearAnimation(main_image_rotate_tab);
			main_image_rotate_tab.setVisibility(View.INVISIBLE);
			if (KCSportsApplication.currentUserInfo == null
					|| !KCSportsApplication.currentUserInfo.isLoginState()) {
				showLoginActivity();
				return;
			} else {
				// Opening the settings tab hands mHandler to KCSportsApplication.UserLogin; the
				// handler's 1567 case refreshes this tab's user info.
				KCSportsApplication.UserLogin(mHandler);
				setButton(v);
				index = 4;
				break;
			}
		}
		// Skips the transaction when the selected tab is tapped again. The isAdded check allows
		// for a fragment that was never attached.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fl_content, fragments[index]);
			}

			trx.show(fragments[index]).commit();
		}
		currentTabIndex = index;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a receiver created by registerReceiver is unregistered. If there was no saved
		// account and IMLogin never ran, none exists.
		if (internalReceiver != null) {
			unregisterReceiver(internalReceiver);
		}
	}

	public void onNetWorkNotify(ECDevice.ECConnectState connect) {
	}

	/**
	 * Activity恢复，判断当前连接状态，避免IM未连接导致无法接收消息
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// When the fully-exit flag is stored, it is reset first so the next launch starts
		// normally. Then the contacts cache is stopped, the client user cleared, the SDK
		// uninitialized, and the activity finished before the process is killed. If the reset
		// throws InvalidClassException, a normal resume follows.
		boolean fullExit = ECPreferences.getSharedPreferences().getBoolean(
				ECPreferenceSettings.SETTINGS_FULLY_EXIT.getId(), false);
		if (fullExit) {
			try {

				ECPreferences.savePreference(
						ECPreferenceSettings.SETTINGS_FULLY_EXIT, false, true);
				// 关联通讯录加载完成广播
				ContactsCache.getInstance().stop();
				// 释放用户信息
				KCSportsAppManager.setClientUser(null);
				ECDevice.unInitial();
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				return;
			} catch (InvalidClassException e) {
				e.printStackTrace();
			}
		}

		if (bResumeOnetime == 0) {
			bResumeOnetime = 1;
			String account = getAutoRegistAccount();
			// With no saved account this returns before the badge refresh at the end, so the badge
			// is not updated on that resume.
			if (TextUtils.isEmpty(account)) {
				return;
			}

			registerReceiver(new String[] { "com.dratanix.sports.yuntongxun_sync_message",
					"com.yuntongxun.Intent_Action_SDK_CONNECT",
					"com.dratanix.sports.yuntongxun_logout",
					"com.yuntongxun.Intent_ACTION_KICK_OFF" });
			// The account string is the one saveAccount and the profile callback store from
			// ClientUser.toString(), and ClientUser.from parses it back.
			ClientUser user = new ClientUser("").from(account);
			KCSportsAppManager.setClientUser(user);
			boolean hasContact = ContactSqlManager.hasContact(user.getUserId());
			// Adds a contact row for the restored user only when the database has none, so
			// repeated restores create no duplicates.
			if (!hasContact) {
				ECContacts contacts = new ECContacts();
				contacts.setClientUser(user);
				ContactSqlManager.insertContact(contacts);
			}

			ECDevice.ECConnectState connect = SDKCoreHelper.getConnectState();
			// Starts the SDK only when it is not connected and the user was not kicked off; the
			// friend download and SDK init also need a saved account.
			if (connect != ECDevice.ECConnectState.CONNECT_SUCCESS
					&& !SDKCoreHelper.isKickOff()) {
				ContactsCache.getInstance().load();
				if (!TextUtils.isEmpty(getAutoRegistAccount())) {
					KCSportsApplication.DownloadFriendsList downfriends = new KCSportsApplication.DownloadFriendsList();
					downfriends.start();
					// 在Activity初始化之后进行IM初始化并连接服务器 -- SDKCoreHelper init
					SDKCoreHelper.init(this);
				}
			}

		}

		OnUpdateMsgUnreadCounts();

	}

	@Override
	public void OnUpdateMsgUnreadCounts() {
		// Muted sessions are subtracted only when the total is at least their count. Example: 7
		// unread with 2 muted shows 5; 1 unread with 3 muted keeps 1 and shows it.
		int UnReadCount = IMessageSqlManager.qureyAllSessionUnreadCount();
		int UnNotifyUnReadCount = IMessageSqlManager.getUnNotifyUnreadCount();
		if (UnReadCount >= UnNotifyUnReadCount) {
			UnReadCount = UnReadCount - UnNotifyUnReadCount;
		}
		if (UnReadCount > 0) {
			lblUnReadMsg.setVisibility(View.VISIBLE);
			lblUnReadMsg.setText(String.valueOf(UnReadCount));
		} else {
			lblUnReadMsg.setVisibility(View.GONE);
			lblUnReadMsg.setText("");
		}
	}

	/**
	 * 获取自动登录账号
	 * 
	 * @return
	 */
	private String getAutoRegistAccount() {
		// Returns the saved IM account string, or the enum's default value when none is stored;
		// onResume treats an empty value as no account.
		SharedPreferences preferences = ECPreferences.getSharedPreferences();
		ECPreferenceSettings registAuto = ECPreferenceSettings.SETTINGS_REGIST_AUTO;
		String registAccount = preferences.getString(registAuto.getId(),
				(String) registAuto.getDefaultValue());
		return registAccount;
	}

	/**
	 * One receiver instance is reused across calls; each call replaces its filter.
	 * A null array registers nothing. onDestroy unregisters it.
	 */
	protected final void registerReceiver(String[] actionArray) {
		if (actionArray == null) {
			return;
		}
		IntentFilter intentfilter = new IntentFilter();
		int len = actionArray.length;
		for (int i = 0; i < len; ++i) {
			intentfilter.addAction(actionArray[i]);
		}
		if (this.internalReceiver == null) {
			this.internalReceiver = new InternalReceiver();
		} else {
			// Registered twice (onResume and IMLogin), each broadcast would arrive twice.
			unregisterReceiver(this.internalReceiver);
		}
		// This two-argument call reaches Context.registerReceiver, not the String[] overload
		// above.
		registerReceiver(this.internalReceiver, intentfilter);
	}

	/**
	 * Handles the four actions registered by onResume and IMLogin; any other action is ignored.
	 */
	private class InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || TextUtils.isEmpty(intent.getAction())) {
				return;
			}

			// A missing error extra gives -1, so a connect broadcast counts as successful only
			// with an explicit 200.
			int error = intent.getIntExtra("error", -1);
			if ("com.dratanix.sports.yuntongxun_sync_message".equals(intent.getAction())) {
				disPostingLoading();
			} else if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
				// 判断连接状态
				boolean isConnOK = SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS
						&& error == 200;
				// On failure, doInitAction goes ahead only when the SDK state is CONNECT_SUCCESS,
				// which is the case where the error code alone was not 200.
				if (isConnOK) {
					try {
						saveAccount();
					} catch (InvalidClassException e) {
						e.printStackTrace();
					}
					ContactsCache.getInstance().load();

					KCSportsApplication.myToast("im ok", 3000);
					// The profile is pushed only while mServicePersonVersion is 0. The callback
					// stores the returned version whether or not the call succeeded, so later
					// connects skip this step.
					if (IMChattingHelper.getInstance().mServicePersonVersion == 0) {
						SharedPreferences sp = getSharedPreferences(
								"myUserInfo", 0);
						final UserEntity info = KCSportsApplication.getUserInfo(sp);
						if (info != null) {
							// 判断是否需要保存个人信息
							PersonInfo personInfo = new PersonInfo();
							personInfo.setUserId(info.getUsername());
							personInfo.setBirth(info.getAthleteBirthday());
							personInfo.setNickName(info.getAthleteNick());
							PersonInfo.Sex sex = PersonInfo.Sex.FEMALE;
							// Only "男" or "Male" maps to MALE; every other value, including an
							// empty one, maps to FEMALE.
							if (info.getAthleteSex().equals("男")
									|| info.getAthleteSex().equals("Male")) {
								sex = PersonInfo.Sex.MALE;
							} else {
								sex = PersonInfo.Sex.FEMALE;

							}
							final PersonInfo.Sex clientSex;
							clientSex = sex;
							personInfo.setSex(clientSex);
							personInfo.setSign(info.getAthleteNick());
							// 保存个人资料
							ECDevice.setPersonInfo(personInfo,
									new ECDevice.OnSetPersonInfoListener() {
										@Override
										public void onSetPersonInfoComplete(
												ECError error, int version) {
											// 保存版本Id
											IMChattingHelper.getInstance().mServicePersonVersion = version;
											if (200 == error.errorCode) {
												try {
													ClientUser clientUser = KCSportsAppManager
															.getClientUser();
													if (clientUser != null) {

														clientUser
																.setUserName(info
																		.getAthleteNick());
														clientUser
																.setSex(clientSex
																		.ordinal() + 1); // sdk使用中 1是男 2是女
														clientUser
																.setBirth(getActiveTimelong(info
																		.getAthleteBirthday()));
														clientUser
																.setpVersion(version);
														clientUser
																.setIcon(info
																		.getAthleteImage());
														clientUser
																.setSignature(info
																		.getAthleteNick());
														KCSportsAppManager
																.setClientUser(clientUser);
														// 本地保存个人信息
														ECContacts contacts = new ECContacts();
														contacts.setClientUser(clientUser);

														// This string is what onResume reads back through
														// getAutoRegistAccount on the next launch.
														ECPreferences
																.savePreference(
																		ECPreferenceSettings.SETTINGS_REGIST_AUTO,
																		clientUser
																				.toString(),
																		true);
														// 数据库保存个人信息
														ContactSqlManager
																.insertContact(
																		contacts,
																		clientUser
																				.getSex());
													}
												} catch (InvalidClassException e) {
													e.printStackTrace();
												}
											}
										}
									});

						}

					}

				} else {
					// 如果失败
					doInitAction();
				}
			} else if ("com.dratanix.sports.yuntongxun_logout".equals(intent.getAction())) {
				// Clearing the saved account means the next first resume finds no account and does
				// not restart the SDK.
				try {
					ECDevice.unInitial();
					ECPreferences.savePreference(
							ECPreferenceSettings.SETTINGS_REGIST_AUTO, "", true);
					KCSportsApplication.myToast("im logout", 3000);
				} catch (InvalidClassException e) {
					e.printStackTrace();
				}
			} else if ("com.yuntongxun.Intent_ACTION_KICK_OFF".equals(intent.getAction())) {
				// 被动退出
				String kickoffText = intent
						.getStringExtra("kickoffText");
				handlerKickOff(kickoffText);
			}
		}
	}

	/**
	 * Does nothing while the activity is finishing. Otherwise it shows a dialog that cannot be
	 * dismissed, whose only button clears notifications and restarts the app.
	 */
	public void handlerKickOff(String kickoffText) {
		if (isFinishing()) {
			return;
		}
		ECAlertDialog buildAlert = ECAlertDialog.buildAlert(this, kickoffText,
				getString(R.string.dialog_btn_confim),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 点击后清楚通知栏提醒，并重新启动进入应用
						ECNotificationManager.getInstance()
								.forceCancelNotification();
						restartAPP();
					}
				});
		buildAlert.setTitle("异地登陆");
		buildAlert.setCanceledOnTouchOutside(false);
		buildAlert.setCancelable(false);
		buildAlert.show();
	}

	/**
	 * Uninitializes the SDK, asks for a fresh MainActivity with CLEAR_TOP, and then kills the
	 * current process.
	 */
	public void restartAPP() {
		ECDevice.unInitial();
		// 重新启动app
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("TAG-FILTER", "进入Main");
		if (data != null) {
			Bundle bundle;
			switch (requestCode) {
			case 1000:
				switch (resultCode) {
				case RESULT_OK:

					bundle = data.getExtras();
					if (bundle != null) {
						int action = bundle.getInt("action");
						if (action == 1000) {
							// 清空未读消息
							lblUnReadMsg.setVisibility(View.GONE);
							lblUnReadMsg.setText("");
							// 需要清空

							KCSportsApplication.cacheDbAgent.deleteFriends();
							IMLogout();
							ButtonHomeClick();
						}
					}
					break;
				default:
					break;
				}
				break;
			case 1001:
				switch (resultCode) {
				case RESULT_OK:
					bundle = data.getExtras();
					if (bundle != null) {
						int action = bundle.getInt("action");
						if (action == 1001) {
							Log.v("login", "register");
							KCSportsApplication.DownloadFriendsList downfriends = new KCSportsApplication.DownloadFriendsList();
							downfriends.start();
							// 在Activity初始化之后进行IM初始化并连接服务器 -- SDKCoreHelper init
							IMLogin();
							myselfFragment.ShowUserInfo();
							ButtonMySelfClick();
						}
					}
					break;
				default:
					break;
				}
				break;
			case 1002:
				switch (resultCode) {
				case RESULT_OK:
					bundle = data.getExtras();
					if (bundle != null) {
						int action = bundle.getInt("action");
						if (action == 1002) {
							KCSportsApplication.DownloadFriendsList downfriends = new KCSportsApplication.DownloadFriendsList();
							downfriends.start();
							// 直接登录
							IMLogin();
							myselfFragment.ShowUserInfo();
							ButtonMySelfClick();
						}
					}
					break;
				default:
					break;
				}
				break;
			}
		}
	}

	private static void saveUserInfo(UserEntity userInfo) {
		KCSportsApplication.setUserInfo(userInfo);
	}

	private void handleHeadsetStateChange() {
	}

	/**
	 * Static so it can run without an instance; it clears the badge and the stored user info, then
	 * calls SDKCoreHelper.logout(false).
	 */
	public static void IMLogout() {
		lblUnReadMsg.setVisibility(View.GONE);
		lblUnReadMsg.setText("");
		saveUserInfo(null);
		SDKCoreHelper.logout(false);
	}

	/**
	 * Runs only when stored user info exists. It re-registers the receiver, replacing the earlier
	 * filter, and builds a ClientUser with the app key, token and an empty password. It releases
	 * the SDK before init with FORCE_LOGIN; the connect result then reaches InternalReceiver as a
	 * broadcast.
	 */
	private void IMLogin() {
		// 登录成功，保存用户信息
		SharedPreferences sp = getSharedPreferences("myUserInfo", 0);
		UserEntity info = KCSportsApplication.getUserInfo(sp);
		if (info != null) {

			registerReceiver(new String[] { "com.dratanix.sports.yuntongxun_sync_message",
					"com.dratanix.sports.yuntongxun_logout",
					"com.yuntongxun.Intent_Action_SDK_CONNECT",
					"com.yuntongxun.Intent_ACTION_KICK_OFF" });

			// 保存当前用户

			String appkey = FileAccessor.getAppKey();
			String token = FileAccessor.getAppToken();

			final ClientUser clientUser = new ClientUser(info.getUsername());
			clientUser.setUserName(info.getAthleteNick());
			clientUser.setAppKey(appkey);
			clientUser.setAppToken(token);
			clientUser.setIcon(info.getAthleteImage());
			clientUser
					.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);// 登录的验证方式
			clientUser.setPassword("");
			KCSportsAppManager.setClientUser(clientUser);
			SDKCoreHelper.release();
			boolean hasContact = ContactSqlManager.hasContact(clientUser
					.getUserId());
			if (!hasContact) {
				// 本地保存个人信息
				ECContacts contacts = new ECContacts();
				contacts.setClientUser(clientUser);
				// 数据库保存个人信息
				ContactSqlManager.insertContact(contacts);
			}
			KCSportsApplication.DownloadFriendsList downfriends = new KCSportsApplication.DownloadFriendsList();
			downfriends.start();

			SDKCoreHelper.init(MainActivity.this, ECInitParams.LoginMode.FORCE_LOGIN);
		}
	}

	/**
	 * Called on a successful connect. It rebuilds the ClientUser from stored user info, saves its
	 * string form as the auto-login account and bulk-inserts contacts converted by ContactLogic.
	 * InvalidClassException comes from savePreference.
	 */
	private void saveAccount() throws InvalidClassException {
		// 登录成功，保存用户信息
		SharedPreferences sp = getSharedPreferences("myUserInfo", 0);
		UserEntity info = KCSportsApplication.getUserInfo(sp);
		if (info != null) {
			String appkey = FileAccessor.getAppKey();
			String token = FileAccessor.getAppToken();
			String username = info.getUsername();
			String voippass = "";
			// 保存当前用户

			ClientUser user = new ClientUser(username);
			user.setUserName(info.getAthleteNick());
			user.setAppToken(token);
			user.setAppKey(appkey);
			user.setPassword(voippass);
			user.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
			KCSportsAppManager.setClientUser(user);
			// 保存最后一次登录的用户名和密码（普通登陆）
			ECPreferences.savePreference(
					ECPreferenceSettings.SETTINGS_REGIST_AUTO, user.toString(),
					true);

			// 更新本地联系人
			ArrayList<ECContacts> objContacts = ContactLogic.initContacts();
			ArrayList<ECContacts> contacts = ContactLogic
					.converContacts(objContacts);
			ContactSqlManager.insertContacts(contacts);
		}
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setBlockBackground(int visibility) {
		myblockView.setVisibility(visibility);
	}

	/**
	 * Parses "yyyy-MM-dd" with the Date getters: getYear counts from 1900 and getMonth is
	 * zero-based. Example: "1990-05-17" gives getDateMills(1990, 4, 17). A parse failure returns
	 * 0.
	 */
	public long getActiveTimelong(String sDate) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		long dateMills = 0;
		try {
			Date d = df.parse(sDate);
			dateMills = DateUtil.getDateMills(d.getYear() + 1900, d.getMonth(), d.getDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateMills;
	}

	/**
	 * Starts a new thread for each call; the request itself runs off the UI thread.
	 */
	public void UpdateFRequest(String friendname, String msg, String status,
			String permission) {
		UpdateFriendsRequest updateFrequest = new UpdateFriendsRequest(
				friendname, msg, status, permission);
		updateFrequest.start();
	}

	@Override
	public void onSwipeBack() {

	}

	@Override
	public void onDragging() {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onScrollParent(float scrollPercent) {
	}

	@Override
	public void notifySettle(boolean open, int openState) {

	}

	/**
	 * Sends one friend-request update with the logged-in user's name, password and id. It returns
	 * silently when no user is logged in and prints any exception.
	 */
	public final class UpdateFriendsRequest extends Thread {
		private String Friendname;
		private String Msg;
		private String Status;
		private String Permission;

		public UpdateFriendsRequest(String friendname, String msg,
				String status, String permission) {
			Friendname = friendname;
			Msg = msg;
			Status = status;
			Permission = permission;
		}

		@Override
		public void run() {
			try {
				if (KCSportsApplication.currentUserInfo == null
						|| !KCSportsApplication.currentUserInfo.isLoginState()) {
					return;
				}
				service.updateUserFriendRequest(
						KCSportsApplication.currentUserInfo.getUsername(),
						KCSportsApplication.currentUserInfo.getUserpwd(),
						"updaterequestfriend",
						KCSportsApplication.currentUserInfo.getUserid(),
						Permission, Friendname, Msg, Status);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns off swipe-back for the main screen.
	 */
	@Override
	public boolean isEnableGesture() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event != null) {
			return doKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * The first back press (repeat count 0) opens the exit dialog and consumes the event; repeated
	 * back events and all other keys go to the superclass.
	 */
	private boolean doKeyDown(int keyCode, KeyEvent event) {
		if (event.getRepeatCount() == 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				doExit();
				return true; // always eat it!
			default:
				;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirming sends a HOME intent, which moves the app to the background instead of finishing
	 * it; cancelling only closes the dialog.
	 */
	public void doExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("温馨提示");
		builder.setMessage("是否要隐藏凯创运动？");

		builder.setCancelable(true);

		builder.setPositiveButton(this.getText(R.string.pwSubmit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
					}
				});
		builder.setNegativeButton(getText(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.show();
	}

	// 获取当前版本号
	private String getVersionCode() throws Exception {

		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		Log.e("TAG-version", "packinfo:" + packInfo.versionCode);
		String code = String.valueOf(packInfo.versionCode);
		return code;
	}

	/**
	 * Runs on its own thread with a prepared Looper so that dialogs can be built there, and
	 * Looper.loop keeps that thread alive afterwards. Any difference between the server and
	 * installed versions, higher or lower, counts as an update. Example: installed "12" and server
	 * "12" shows no dialog.
	 */
	public void upgrade(final String msg) {
		// 检测是否有新版本
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				try {
					// 获取当前APK包版本
					String verJson = getVersionCode();
					// 获取服务器APK包版本
					final ApkUpGrade apkGradeModel = service.getAPKVersion("",
							"", "getversion", "");
					// 判断是否有新版本,如果有则提示下载
					if (apkGradeModel != null
							&& !apkGradeModel.getVersion().equals(verJson)) {

						dialogBar = new UpgradeProgressBarDialog(mContext);
						dialogBar.setMessage("下载");
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setTitle("更新");
						builder.setMessage(apkGradeModel.getUpTxt());
						builder.setPositiveButton("更新",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialogBar.show();
										// The download runs on the executor so that the update
										// dialog's click handler returns at once.
										executorService
												.submit(new Runnable() {
													public void run() {
														download(apkGradeModel
																.getDownloadURL());
													}
												});
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						// 显示版本升级对话框
						builder.create().show();
					} else {
						if (msg != "")
							KCSportsApplication.myToast(msg, 0);
					}
				} catch (Exception e) {
					if (msg != "")
						KCSportsApplication.myToast("操作失败，连接服务器出错，请检查网络连接。",
								0);
					e.printStackTrace();
				}
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Resets both counters, then accepts only HTTP 200 within 5-second connect and read timeouts.
	 * It writes 4096-byte chunks into FolderManager.localFolder and sends message 1 after each
	 * one. Example: a content length of 10000 sends a message after each chunk, and the handler
	 * installs once the completed count reaches 10000. A 404 shows a toast and closes the progress
	 * dialog.
	 */
	public void download(String path) {
		Looper.prepare();
		fileCompleteSize = 0;
		fileSize = 0;
		File dir = new File(FolderManager.localFolder);
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			int responseCode = conn.getResponseCode();
			if (responseCode == 200) {
				fileSize = conn.getContentLength();
				dialogBar.setFileSize(fileSize);
				InputStream inStream = conn.getInputStream();
				String fileName = FolderManager.getFileName(path);
				File file = new File(dir, fileName);
				OutputStream outStream = new FileOutputStream(file);
				byte[] buff = new byte[4096];
				int length = 0;
				while ((length = inStream.read(buff, 0, buff.length)) != -1) {
					outStream.write(buff, 0, length);
					fileCompleteSize += length;
					Message msg = mHandler.obtainMessage(1);
					msg.obj = file.getAbsolutePath();
					mHandler.sendMessage(msg);
				}
				outStream.flush();
				outStream.close();
				// Without a content length (-1) the size is known once the stream ends.
				if (fileSize < 0) {
					fileSize = (int) fileCompleteSize;
					Message msg = mHandler.obtainMessage(1);
					msg.obj = file.getAbsolutePath();
					mHandler.sendMessage(msg);
				}
			} else if (responseCode == 404) {
				KCSportsApplication.myToast("找不到APK", 0);
				closeDialogBar();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Looper.loop();
	}

	/**
	 * Cancels the progress dialog only while it is showing, so a repeated call does nothing.
	 */
	private void closeDialogBar() {
		if (dialogBar != null && dialogBar.isShowing()) {
			dialogBar.cancel();
		}
	}

	/**
	 * Compares the archive's package name with this app's, then checks that both signature arrays
	 * are non-null, the archive's is non-empty, and Arrays.equals finds them equal element by
	 * element in order. A NameNotFoundException yields false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			Signature[] own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			return archive.signatures != null && own != null
					&& archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, own);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
}
