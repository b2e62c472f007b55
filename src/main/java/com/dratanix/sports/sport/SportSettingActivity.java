/*
 * Shows and edits the sport settings for one sport record, plus a set of app-wide alert switches.
 * init reads the sport id and category from the launching Intent and loads the matching
 * SportSettingEntity from the cache database, or creates a new one. It then fills the value
 * tables, writes the remind and expect summary labels, and binds the per-sport switches. Clicking
 * the expect or remind row rebuilds the single shared two-column picker and shows it; choosing a
 * pair writes the type and value into mSportSetting. backClick, also reached through the back key,
 * saves mSportSetting to the cache database and finishes.
 */
package com.dratanix.sports.sport;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.SportSettingEntity;
import com.dratanix.sports.util.SlideSwitch;
import com.dratanix.sports.util.SlideSwitch.SlideListener;
import com.dratanix.sports.util.pickerview.OptionsPopupWindow;
import com.dratanix.sports.util.pickerview.OptionsPopupWindow.OnOptionsSelectListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SportSettingActivity extends Activity{

	private OptionsPopupWindow pwOptions;
	private ArrayList<String> options1Items = new ArrayList<String>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
	private RelativeLayout rl_remind;
	private RelativeLayout rl_expect;
	private TextView lblRemind;
	private TextView lblExpect;

	/**
	 * These three arrays run in parallel by index: expectOptions1[i] is the stored type text,
	 * expectFormats[i] its label template, and expectOptions2[i] its allowed values. The plain
	 * entry has no placeholder, so String.format ignores the value passed to it.
	 */
	private final String[] expectOptions1 = new String[]{"普通","定时(分)","定距(米)"};
	private final String[] expectFormats = new String[]{"普通","定时%1$s分钟","定距%1$s米"};
	private float[][] expectOptions2 = new float[3][];

	/**
	 * These three arrays are parallel in the same way, with four alert types. The speed template
	 * is filled with the chosen km/h value.
	 */
	private final String[] alertOptions1 = new String[]{"无","定时(分钟)","定距(米)","速度(KM/H)"};
	private final String[] alertFormats = new String[]{"无","每%1$s分钟提醒一次","每%1$s米提醒一次","每当速度达到或超过%1$sKM/H时提醒"};
	private float[][] alertOptions2 = new float[4][];

	private SportSettingEntity mSportSetting;
	private LogoutListener logoutListener;
	public void setLogoutListener(LogoutListener listener){
		this.logoutListener = listener;
	}

	public interface LogoutListener{
		public void logout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sport_setting_activity);
		init();
		initSlideSwitchs();
	}

	/**
	 * Each switch mirrors an int flag on the shared KCSportsApplication.currentUserInfo: 0 shows
	 * it off, and any other value shows it on. Toggling writes 1 or 0 straight into that shared
	 * object; backClick saves only mSportSetting, not these flags.
	 */
	private void initSlideSwitchs() {
		final SlideSwitch systemAlert = (SlideSwitch) findViewById(R.id.slideSwitchSystemAlert);
		if(KCSportsApplication.currentUserInfo.getSystemAlert()==0){
			systemAlert.setState(false);
		}else{
			systemAlert.setState(true);
		}
		systemAlert.setSlideListener(new SlideListener() {
			@Override
			public void open() {
				Log.e("TAG", "1");
				KCSportsApplication.currentUserInfo.setSystemAlert(1);
			}
			@Override
			public void close() {
				Log.e("TAG", "2");
				KCSportsApplication.currentUserInfo.setSystemAlert(0);
			}
		});
		
		final SlideSwitch businessVoiceBroadcast = (SlideSwitch) findViewById(R.id.slideSwitchBusinessVoiceBroadcast);
		if(KCSportsApplication.currentUserInfo.getBusinessBroadcast()==0){
			businessVoiceBroadcast.setState(false);
		}else{
			businessVoiceBroadcast.setState(true);
		}
		businessVoiceBroadcast.setSlideListener(new SlideListener() {
			@Override
			public void open() {
				Log.e("TAG", "1");
				KCSportsApplication.currentUserInfo.setBusinessBroadcast(1);
			}
			@Override
			public void close() {
				Log.e("TAG", "2");
				KCSportsApplication.currentUserInfo.setBusinessBroadcast(0);
			}
		});
		
		final SlideSwitch overrunAlert = (SlideSwitch) findViewById(R.id.slideSwitchOverrunAlert);
		if(KCSportsApplication.currentUserInfo.getOverrunAlert()==0){
			overrunAlert.setState(false);
		}else{
			overrunAlert.setState(true);
		}
		overrunAlert.setSlideListener(new SlideListener() {
			@Override
			public void open() {
				KCSportsApplication.currentUserInfo.setOverrunAlert(1);
			}
			@Override
			public void close() {
				KCSportsApplication.currentUserInfo.setOverrunAlert(0);
			}
		});
		
		final SlideSwitch GPS_Alert = (SlideSwitch) findViewById(R.id.slideSwitchGPS_Alert);
		if(KCSportsApplication.currentUserInfo.getGpsAlert()==0){
			GPS_Alert.setState(false);
		}else{
			GPS_Alert.setState(true);
		}
		GPS_Alert.setSlideListener(new SlideListener() {
			@Override
			public void open() {
				KCSportsApplication.currentUserInfo.setGpsAlert(1);
			}
			@Override
			public void close() {
				KCSportsApplication.currentUserInfo.setGpsAlert(0);
			}
		});
		
		final SlideSwitch dangerZoneAlert = (SlideSwitch) findViewById(R.id.slideSwitchDangerZoneAlert);
		if(KCSportsApplication.currentUserInfo.getDangerZoneAlert()==0){
			dangerZoneAlert.setState(false);
		}else{
			dangerZoneAlert.setState(true);
		}
		dangerZoneAlert.setSlideListener(new SlideListener() {
			@Override
			public void open() {
				KCSportsApplication.currentUserInfo.setDangerZoneAlert(1);
			}
			@Override
			public void close() {
				KCSportsApplication.currentUserInfo.setDangerZoneAlert(0);
			}
		});
		
		final SlideSwitch IM_Sound = (SlideSwitch) findViewById(R.id.slideSwitchIM_Sound);
		if(KCSportsApplication.currentUserInfo.getIm_sound()==0){
			IM_Sound.setState(false);
		}else{
			IM_Sound.setState(true);
		}
		IM_Sound.setSlideListener(new SlideListener() {
			@Override
			public void open() {
				KCSportsApplication.currentUserInfo.setIm_sound(1);
			}
			@Override
			public void close() {
				KCSportsApplication.currentUserInfo.setIm_sound(0);
			}
		});
		
		final SlideSwitch calorieConsumptionRemind = (SlideSwitch) findViewById(R.id.slideSwitchCalorieConsumptionRemind);
		if(KCSportsApplication.currentUserInfo.getCalorieRemind()==0){
			calorieConsumptionRemind.setState(false);
		}else{
			calorieConsumptionRemind.setState(true);
		}
		calorieConsumptionRemind.setSlideListener(new SlideListener() {
			@Override
			public void open() {
				KCSportsApplication.currentUserInfo.setCalorieRemind(1);
			}
			@Override
			public void close() {
				KCSportsApplication.currentUserInfo.setCalorieRemind(0);
			}
		});
		
	}

	/**
	 * The value tables must be filled before the summary labels are computed below and before
	 * either picker is built, since both index into them.
	 */
	private void init() {

		// Index 0 holds a single 0 so the plain type still has one selectable value. Timed targets
		// run 5 to 120 minutes (24 steps of 5), and distance targets run 500 to 50000 meters (100
		// steps of 500).
		expectOptions2[0] = new float[]{0};
		expectOptions2[1] = new float[24];
		expectOptions2[2] = new float[100];
		for(int i=0;i<expectOptions2[1].length;i++){
			expectOptions2[1][i] = (i+1)*5;
		}
		for(int i=0;i<expectOptions2[2].length;i++){
			expectOptions2[2][i] = (i+1)*500;
		}

		// Alert values: 5 to 60 minutes (12 steps of 5), 100 to 2000 meters (20 steps of 100), and
		// speeds 5 to 104 km/h (i+5 for i from 0 to 99).
		alertOptions2[0] = new float[]{0};
		alertOptions2[1] = new float[12];
		alertOptions2[2] = new float[20];
		alertOptions2[3] = new float[100];
		for(int i=0;i<alertOptions2[1].length;i++){
			alertOptions2[1][i] = (i+1)*5;
		}
		for(int i=0;i<alertOptions2[2].length;i++){
			alertOptions2[2][i] = (i+1)*100;
		}
		for(int i=0;i<alertOptions2[3].length;i++){
			alertOptions2[3][i] = i+5;
		}
		Intent intent = this.getIntent();
		mSportSetting = null;
		// mSportSetting stays null only without an Intent. A missing sport_id becomes "" and
		// sport_cat defaults to 0. Id and category are set even on a cached entity, so the later
		// save is keyed to this record.
		if(intent!=null){
			String id = intent.getStringExtra("sport_id")!=null?intent.getStringExtra("sport_id"):"";
			int cat = intent.getIntExtra("sport_cat",0);
			Log.v("setting", "new"+cat);
			mSportSetting = KCSportsApplication.cacheDbAgent.getSportSetting(id, cat);
			if(mSportSetting==null){
				mSportSetting = new SportSettingEntity();
			}
			mSportSetting.setSport_cat(cat);
			mSportSetting.setRecord_id(id);
		}

		TextView mTitle = (TextView)this.findViewById(R.id.header_title);
		mTitle.setText("运动设定");

		RelativeLayout rl_offlinemap= (RelativeLayout) findViewById(R.id.rl_offlinemap);
		rl_offlinemap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SportSettingActivity.this, SportOfflineMap.class);
				startActivity(intent);
				
			}
		});
		
		RelativeLayout rl_music= (RelativeLayout) findViewById(R.id.rl_music);
		 rl_music.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent_music = new Intent(Intent.ACTION_PICK); 
				intent_music.setDataAndType(Uri.EMPTY, "vnd.android.cursor.dir/playlist");
				startActivity(intent_music); 
			}
		});
		 
		lblExpect = (TextView) findViewById(R.id.lblExpect);
		rl_expect = (RelativeLayout) findViewById(R.id.rl_expect);
		// The picker is rebuilt on each click because the expect and remind rows share the one
		// pwOptions field and the same option lists.
		rl_expect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initExpect();
				pwOptions.showAtLocation(rl_expect, Gravity.BOTTOM, 0, 0);
			}
		});
		lblRemind = (TextView) findViewById(R.id.lblRemind);
		// This final local is what the click listener captures and anchors the popup to.
		final RelativeLayout rl_remind = (RelativeLayout) findViewById(R.id.rl_remind);
		rl_remind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initAlert();
				pwOptions.showAtLocation(rl_remind, Gravity.BOTTOM, 0, 0);
			}
		});
		// When a stored type is not in the table, getTheIndex returns 0, so the label falls back
		// to the first type with value 0. Example: remind type "定距(米)" with value 300 gives
		// select1 2 and select2 2 (100, 200, 300), shown as "每300米提醒一次". Pattern "0" prints whole
		// numbers, so 300.0 becomes "300".
		if(mSportSetting!=null){
			DecimalFormat df=new DecimalFormat();//格式化小数
			df.applyPattern("0");//小数格式
			int select1 = getTheIndex(alertOptions1,mSportSetting.getRemind_type()) ;
			int select2 = getTheIndex(alertOptions2[select1], mSportSetting.getRemind_value());
			lblRemind.setText(String.format(alertFormats[select1],df.format(alertOptions2[select1][select2])));
			
			select1 = getTheIndex(expectOptions1,mSportSetting.getExpect_type()) ;
			select2 = getTheIndex(expectOptions2[select1], mSportSetting.getExpect_value());
			lblExpect.setText(String.format(expectFormats[select1],df.format(expectOptions2[select1][select2])));
		}

		// Every direct child of ll_setting is cast to ViewGroup, so the layout must hold only
		// ViewGroups there. A row whose third child is a SlideSwitch is bound to the per-sport
		// alert flag named by that switch's String tag; the switch is on only when the flag equals
		// 1.
		LinearLayout ll_setting = (LinearLayout) findViewById(R.id.ll_setting);

		for(int i=0;i<ll_setting.getChildCount();i++){
			ViewGroup child = (ViewGroup) ll_setting.getChildAt(i);
			if(child.getChildCount()>=3){
				View view = child.getChildAt(2);
				if(view instanceof SlideSwitch){
					SlideSwitch ss = (SlideSwitch) view;
					ss.setShapeType(2);
					final String type = (String) ss.getTag();
					if(mSportSetting!=null){
						ss.setState(mSportSetting.getAlertSetting(type)==1);
					}else{
						ss.setState(false);
					}
					
					// Toggles change only the in-memory entity. They reach the database when
					// backClick saves it.
					ss.setSlideListener(new SlideListener() {

						@Override
						public void open() {
							if(mSportSetting!=null){
								mSportSetting.setAlertSetting(type, (short)1);
							}
						}

						@Override
						public void close() {
							if(mSportSetting!=null){
								mSportSetting.setAlertSetting(type, (short)0);
							}
						}

					});
				}
			}
		}
	}

	/**
	 * The old popup's listener is cleared first, so a stale picker can no longer write into the
	 * labels or the entity. A fresh popup is then filled from the expect tables.
	 */
	private void initExpect() {
		if(pwOptions!=null){
			pwOptions.setOnoptionsSelectListener(null);
		}
		pwOptions = null;
		pwOptions = new OptionsPopupWindow(this);
		options1Items.clear();
		options2Items.clear();
		DecimalFormat df=new DecimalFormat();//格式化小数
		df.applyPattern("0");//小数格式
		for(int i=0;i<expectOptions1.length;i++){
			options1Items.add(expectOptions1[i]);
			ArrayList<String> items = new ArrayList<String>();
			for(int j=0;j<expectOptions2[i].length;j++){
				// A value of 0, which occurs only for the plain type, is shown as an empty cell
				// rather than "0".
				items.add(expectOptions2[i][j]==0?"":df.format(expectOptions2[i][j]));
			}
			options2Items.add(items);
		}

		pwOptions.setPicker(options1Items, options2Items, true);
		pwOptions.setLabels("", "");
		int select1 = 0;
		int select2 = 0;
		// The picker opens on the current type and value. An unmatched value falls back to index
		// 0, the first value of that type (for example 5 minutes).
		if(mSportSetting!=null){
			select1 = getTheIndex(expectOptions1,mSportSetting.getExpect_type()) ;
			select2 = getTheIndex(expectOptions2[select1], mSportSetting.getExpect_value());
		}
		pwOptions.setSelectOptions(select1, select2);
		pwOptions.setOnoptionsSelectListener(new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String expectType = expectOptions1[options1];
				float expectValue = expectOptions2[options1][option2];
				
				DecimalFormat df=new DecimalFormat();//格式化小数
				df.applyPattern("0");//小数格式
				
				lblExpect.setText(String.format(expectFormats[options1],df.format(expectValue)));
				mSportSetting.setExpect_type(expectType);
				mSportSetting.setExpect_value(expectValue);
			}
		});

	}
	
	/**
	 * This is a linear search returning the first match, or 0 when nothing matches, so callers
	 * always get a valid index for the same array.
	 */
	private int getTheIndex(String[] ss,String s){
		for(int i=0;i<ss.length;i++){
			if(ss[i].equals(s)){
				return i;
			}
		}
		return 0;
	}
	/**
	 * Floats are compared with ==, which matches when the stored value came from these tables. Any
	 * other value falls back to index 0.
	 */
	private int getTheIndex(float[] ff,float f){
		for(int i=0;i<ff.length;i++){
			if(ff[i]==f){
				return i;
			}
		}
		return 0;
	}

	/**
	 * This mirrors initExpect, using the four alert types and their values for the remind row.
	 */
	private void initAlert() {
		if(pwOptions!=null){
			pwOptions.setOnoptionsSelectListener(null);
		}
		pwOptions = null;
		pwOptions = new OptionsPopupWindow(this);
		options1Items.clear();
		options2Items.clear();
		DecimalFormat df=new DecimalFormat();//格式化小数
		df.applyPattern("0");//小数格式
		for(int i=0;i<alertOptions1.length;i++){
			options1Items.add(alertOptions1[i]);
			ArrayList<String> items = new ArrayList<String>();
			for(int j=0;j<alertOptions2[i].length;j++){
				items.add(alertOptions2[i][j]==0?"":df.format(alertOptions2[i][j]));
			}
			options2Items.add(items);
		}

		pwOptions.setPicker(options1Items, options2Items, true);
		pwOptions.setLabels("", "");
		int select1 = 0;
		int select2 = 0;
		if(mSportSetting!=null){
			select1 = getTheIndex(alertOptions1,mSportSetting.getRemind_type()) ;
			select2 = getTheIndex(alertOptions2[select1], mSportSetting.getRemind_value());
		}
		pwOptions.setSelectOptions(select1, select2);
		pwOptions.setOnoptionsSelectListener(new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String type = alertOptions1[options1];
				float value = alertOptions2[options1][option2];
				
				DecimalFormat df=new DecimalFormat();//格式化小数
				df.applyPattern("0");//小数格式
				
				lblRemind.setText(String.format(alertFormats[options1],df.format(value)));
				// Like the expect picker, this changes mSportSetting only in memory until
				// backClick saves it.
				mSportSetting.setRemind_type(type);
				mSportSetting.setRemind_value(value);
			}
		});

	}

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

	/**
	 * This runs from the layout's back control, or with null from onKeyDown. Setting mSportSetting
	 * to null after saving makes a repeated call write nothing more.
	 */
	public void backClick(View v){
		if(mSportSetting!=null){

			KCSportsApplication.cacheDbAgent.updateSportSetting(mSportSetting);
			mSportSetting = null;
		}
		this.finish();
	}

	/**
	 * Only the first back press (repeat count 0) is routed to backClick so the settings are saved,
	 * and it is consumed. Held-down repeats and all other keys go to the superclass, and a null
	 * event returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean b=false;
		if(event!=null)
		{
			if(event.getRepeatCount()==0)
			{
				switch(keyCode)
				{
				case KeyEvent.KEYCODE_BACK:
					backClick(null);
					return true;
				}
			}
			b=super.onKeyDown(keyCode, event);
			//让剩下的事情由父类处理，如处理音量键等
		}
		else
		{
			b=false;
		}
		return b;
	}
}
