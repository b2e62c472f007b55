/*
 * Shows the user's settings screen and keeps its toggles in step with the shared state in
 * KCSportsApplication. The wake box reads and writes an application-wide flag directly. The add-me
 * and mask-story boxes each start a worker thread, and that thread reports back through ttHandler,
 * which updates currentUserInfo only when the reply arrives. The help, opinion and about rows open
 * other screens. The logout button returns the starting Intent to the caller with an "action"
 * extra of 1000 and RESULT_OK, then closes.
 */
package com.dratanix.sports.myself;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.UserEntity;

public class MySelfSettingActivity extends BaseNormalActivity {

	/**
	 * Shows the reject-add-friend flag; its starting state is currentUserInfo.isRejectaddfriend().
	 */
	private CheckBox allowaddme;
	private CheckBox markmystory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_setting_activity);
		init();
	}

	private void init() {
		// The help, opinion and about rows share this one Intent, and each click calls setClass
		// before startActivity, so the row tapped decides the target.
		final Intent intent = new Intent();
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("我的设定");
		
		allowaddme = (CheckBox) findViewById(R.id.mysetting_allowaddme);
		markmystory = (CheckBox) findViewById(R.id.mysetting_markmystory);

		Button bnt_logout = (Button) findViewById(R.id.bnt_logout);
		bnt_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The Intent this screen was started with comes back to the caller carrying action
				// 1000 under RESULT_OK.
				bundle.putInt("action", 1000);
				Intent data = getIntent();
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		RelativeLayout bnt_help = (RelativeLayout) findViewById(R.id.rl_setting_help);
		bnt_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(MySelfSettingActivity.this, HelpActivity.class);
				startActivity(intent);
			}
		});

		CheckBox wake = (CheckBox) findViewById(R.id.chk_auto_saveto_download);
		// The box takes the wake flag before its listener is attached, so this first setChecked
		// does not write the flag back.
		if (KCSportsApplication.getIsWake()) {
			wake.setChecked(true);
		} else {
			wake.setChecked(false);
		}

		wake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Both branches store the box state, so the flag always ends equal to isChecked.
				if (isChecked) {
					KCSportsApplication.setIsWake(isChecked);
				} else {
					KCSportsApplication.setIsWake(false);
				}
			}
		});
		
		// setChecked runs before the listener is registered; in the reverse order, showing the
		// stored value would start a server request.
		allowaddme.setChecked(KCSportsApplication.currentUserInfo.isRejectaddfriend());
		allowaddme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle starts a new AllowAddMe thread with the user's credentials, the new
				// state as "true" or "false" and the user id; currentUserInfo changes only when
				// ttHandler gets the reply.
				new KCSportsApplication.AllowAddMe(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(), String.valueOf(isChecked), KCSportsApplication.currentUserInfo.getUserid(), ttHandler).start();
			}
		});
		
		
		markmystory.setChecked(KCSportsApplication.currentUserInfo.isMaskstory());
		markmystory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The new state goes out as "true" or "false", and the reply lands on ttHandler
				// under code 2012.
				new KCSportsApplication.AllowVisitMyStroy(isChecked+"",ttHandler).start();
			}
		});

		RelativeLayout rl_setting_opinion = (RelativeLayout) findViewById(R.id.rl_setting_opinion);
		rl_setting_opinion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(MySelfSettingActivity.this, MySelfOpinionActivity.class);
				startActivity(intent);
			}
		});
		
		RelativeLayout rl_setting_about  = (RelativeLayout) findViewById(R.id.rl_setting_about);
		rl_setting_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(MySelfSettingActivity.this, MySelfAboutActivity.class);
				startActivity(intent);
			}
		});
		
		RelativeLayout rl_setting_message = (RelativeLayout) findViewById(R.id.rl_setting_message);
		rl_setting_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
	}


	/**
	 * Handles replies from both worker threads on the main thread. For -2001 it only shows a
	 * toast. For 2001 it sets reject-add-friend from arg1: 1 gives true, 2 gives false, and any
	 * other value changes nothing. For 2012 it sets mask-story from the returned UserEntity: back
	 * value "1" gives false, any other value gives true.
	 */
	private Handler ttHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2001:
				KCSportsApplication.myToast("服务器异常", 3000);
				break;
			case 2001:
				int temp1 = msg.arg1;
				if(temp1 == 1){
					KCSportsApplication.myToast("设置成功", 3000);
					KCSportsApplication.currentUserInfo.setRejectaddfriend(true);
				}else if(temp1 == 2){
					KCSportsApplication.myToast("设置成功", 3000);
					KCSportsApplication.currentUserInfo.setRejectaddfriend(false);
				}
				break;
				
			case 2012:
				UserEntity uf = (UserEntity)msg.obj;
				if(uf != null){
					KCSportsApplication.myToast("设置成功", 3000);
					if(uf.getBackValue().equals("1")){
						KCSportsApplication.currentUserInfo.setMaskstory(false);
					}else{
						KCSportsApplication.currentUserInfo.setMaskstory(true);
					}
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void backClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// A null event returns false without calling the base class. The first back press, with
		// repeat count 0, closes the screen; repeated back events and all other keys go to super.
		if (event != null) {
			switch (event.getRepeatCount()) {
			case 0: {// 点击按钮不抖动的情况下就会返回0
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					ret = true;
					break;
				}
				break;
			}
			}
			if (!ret)
				ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public interface LogoutListener {
		public void logout();
	}

	private LogoutListener logoutListener;

	public void setLogoutListener(LogoutListener logoutListener) {
		this.logoutListener = logoutListener;
	}
}
