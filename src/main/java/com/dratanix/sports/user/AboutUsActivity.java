/*
 * Shows the about screen with a fixed title and the app's installed version name, read from
 * PackageManager. Back, by button or key, closes it.
 */
package com.dratanix.sports.user;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dratanix.sports.BaseActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
	private static final String TAG = "AboutUsActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_aboutus_activity);
		findById();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		// Records this screen in the application-wide currentPage field before the base class
		// resumes.
		KCSportsApplication.currentPage = "AboutUsActivity";
		super.onResume();
	}
	
	private void findById(){
		TextView version = (TextView) findViewById(R.id.lbl_version);
		TextView mTitle = (TextView) findViewById(R.id.header_title);
		mTitle.setText("关于我们");
		
		String versionName = "";
		PackageManager packageManager = getPackageManager();
		// If the package lookup fails, versionName stays empty and the label shows only the
		// prefix.
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		version.setText("版本号："+versionName);
	}
	
	public void backClick(View v){
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back finishes the screen. Repeats and other keys go to the base
		// class, and a null event returns false.
		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				default:
					break;
				}	
			}
			return super.onKeyDown(keyCode, event);	
		}
		return false;
	}	
}
