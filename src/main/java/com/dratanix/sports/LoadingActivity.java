/*
 * Runs a splash screen that shows the app version, does start-up setup off the main thread, then
 * opens the next screen. onCreate records the screen size and submits run to a one-thread
 * executor; run posts 1 on success or -1 on failure to mHandler, and both lead to forwordMain,
 * which waits two seconds. The "first" flag in the "config" preferences picks the path: unset, it
 * writes default settings, may request a launcher shortcut and opens GuideActivity; set, it opens
 * MainActivity.
 */
package com.dratanix.sports;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratanix.sports.util.Constants;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadingActivity extends Activity implements Runnable {
	private ExecutorService executorService;
	private static final String TAG = "LoadingActivity";
	private LinearLayout ll_loading_layout;
	private TextView version;
	private Context context;
	private SharedPreferences spf;
	private Bitmap mBgBitmap = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_layout);
		context = this;
		// These statics are written before any other start-up work so later screens can read the
		// display size.
		KCSportsApplication.screenWidth = getWindowManager()
				.getDefaultDisplay().getWidth();
		KCSportsApplication.screenHeight = getWindowManager()
				.getDefaultDisplay().getHeight();
		
		if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
		spf = LoadingActivity.this.getSharedPreferences("config",MODE_PRIVATE);
		// The flag only becomes true once forwordMain has finished a first run, so this background
		// is applied from the second launch on.
		if(spf.getBoolean("first", false)){
			mBgBitmap = KCSportsApplication.readBitMapEx(context,
					R.drawable.loading);
			ll_loading_layout = (LinearLayout) findViewById(R.id.ll_loading_layout);
			ll_loading_layout.setBackgroundDrawable(new BitmapDrawable(
					getResources(), mBgBitmap));	
		}
		
		updateUI();
		executorService = Executors.newFixedThreadPool(1);
		executorService.submit(this);
		// shutdown lets the one submitted task finish but refuses new ones, so the pool's thread
		// ends after run returns.
		executorService.shutdown();
	}

	// 页面暂停的时候
	protected void onPause() {
		super.onPause();
	}

	// 退出时候回收图片
	protected void onDestroy() {
		if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
		// forwordMain's delayed task returns early when context is null, so clearing it here stops
		// navigation after the activity is destroyed.
		context = null;
		spf = null;
		version = null;
		ll_loading_layout = null;
		super.onDestroy();
	}

	// 页面停止执行的时候
	@Override
	protected void onStop() {
		super.onStop();
	}

	// 恢复
	@Override
	protected void onResume() {

		super.onResume();
	}

	private void updateUI() {
		version =(TextView) findViewById(R.id.version);
		PackageManager manager = getPackageManager();
		
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			// A failed lookup only prints the trace and leaves the version text as laid out.
			version.setText("v" + info.versionName);
		} catch (Exception e) {
			
			e.printStackTrace();
		}		
	}

	public void createEmptyFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// No message loop is run, so this thread ends once the check is done.
				Looper.prepare();
				try {
					// When downloading is not allowed, the thread ends before the date check.
					if (!KCSportsApplication.checkWhetherCanDownload()) {
						return;
					}					
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					Date curDate = new Date(System.currentTimeMillis());
					String dateString = formatter.format(curDate);
					if (KCSportsApplication.lastLoginDate
							.equals(dateString)) {

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void downloadServerPath() {
		new Thread(new Runnable() {
			@Override
			public void run() {			
				Looper.prepare();
			}
		}).start();
	}

	/**
	 * Runs on the executor thread; mHandler was created with the activity on the main thread, so
	 * its handling and forwordMain run there. A failure sends -1, which is treated like success,
	 * so the splash screen never stays open on an error.
	 */
	@Override
	public void run() {
		try {
			Constants.init();
			FolderManager.createFolder();
			createEmptyFile();
			KCSportsApplication.netWorkType = NetworkUtil.getNetworkType();
			Message msg = this.mHandler.obtainMessage(1);
			this.mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = this.mHandler.obtainMessage(-1);
			this.mHandler.sendMessage(msg);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			default:
				break;
			case 1:
			case -1:
				forwordMain();
				break;
			// Sent by forwordMain on the first-run path only when no shortcut is found.
			case 2:
				addShortcut();
				break;
			}
		}
	};

	// 跳转主页面
	private void forwordMain() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (context == null) {
					return;
				}
				spf =LoadingActivity.this.getSharedPreferences("config",MODE_PRIVATE);
				// All defaults and first=true go out in one commit, so any later launch takes the
				// else branch straight to MainActivity.
				if (!spf.getBoolean("first", false)) {
					SharedPreferences.Editor editor = spf.edit();
					editor.putBoolean("wifi", true);

					editor.putBoolean("saveto_download", false);

					editor.putBoolean("first", true);
					editor.putBoolean("lock_screen", true);
					editor.putBoolean("line_control", false);
					editor.putBoolean("putout_line", false);
					editor.putBoolean("shank_phone", false);
					editor.putBoolean("off_line", false);
					editor.putString("player_background", "bg1");
					editor.putBoolean("eq_active", false);
					editor.putString("eq_active_name", "");
					editor.putString("currentBGFile", "");
					editor.putString("nextBGFile", "");
					editor.commit();
					FolderManager.delMusicDirToFile();
					// Checks the launcher first so the install request is not sent when a shortcut
					// with the app's title already exists.
					boolean hasShortcut = hasShortcut();
					if (!hasShortcut) {
						Message msg = mHandler.obtainMessage(2);
						mHandler.sendMessage(msg);
					}
					Intent it = new Intent(context, GuideActivity.class);
					it.putExtra("first", true);
					startActivity(it);
				} else {
					startActivity(new Intent(context, MainActivity.class));
				}
				// Runs on both paths, so Back from the next screen does not return to the splash
				// screen.
				finish();
			}
		}, 2000);
	}
	/**
	 * Looks for a launcher favorites row titled with the trimmed app name; returns false when the
	 * provider gives no cursor or no rows, and closes any cursor it gets.
	 */
	public boolean hasShortcut() {
		boolean isInstallShortcut = false;
		final ContentResolver cr = getContentResolver();
		//桌面的LAUNCHER表情不一样
		final String AUTHORITY = "com.android.launcher.settings";
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY+ "/favorites?notify=true");
		Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },"title=?",new String[] { getString(R.string.app_name).trim() }, null);
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}
		return isInstallShortcut;
	}

	/**
	 * Builds an intent that reopens this activity from the launcher and broadcasts an
	 * install-shortcut request carrying the app name and icon, with duplicate set to false.
	 */
	public void addShortcut() {
		// 快捷方式程序路径
		Intent shortCut = new Intent(LoadingActivity.this,
				LoadingActivity.class);
		String scName = getResources().getString(R.string.app_name);
		// 创建快捷方式
		Intent addShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortCut.addCategory(Intent.CATEGORY_LAUNCHER);
		shortCut.setAction(Intent.ACTION_MAIN);
		// 快捷方式的名称
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, scName);
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCut);
		// 是否允许重复创建
		addShortcut.putExtra("duplicate", false);
		// 快捷方式的图标
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(LoadingActivity.this,
						R.drawable.ic_launcher));
		sendBroadcast(addShortcut);
	}

}
