/*
 * Collects search criteria for stories (sport categories checked in a grid, a keyword, and a
 * location chosen on another screen) and passes them to StoryInquiryResultActivity. onCreate sets
 * the layout before init looks up and wires the views. The location row opens
 * StoryAddLocationActivity with request code 1003, and onActivityResult stores the returned name
 * and coordinates in fields. The OK handler later reads those fields, the items' check flags and
 * the trimmed keyword into intent extras.
 */
package com.dratanix.sports.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.activity.TextAdapter;
import com.dratanix.sports.entity.ActivityCatEntity;

import java.util.List;

public class StoryInquiryActivity extends BaseNormalActivity {
	private EditText txtKeyword;
	private TextView lblLocation; 
	private RelativeLayout rt_StoryLocation;
	private Button bntCancel;
	private Button bntOK;
	
	private TextAdapter adapter;
	private GridView mGrid_sprot_cats;
	/**
	 * Loaded from the cache database in init and shared with the grid adapter; the OK handler
	 * reads each item's check flag from this same list.
	 */
	private List<ActivityCatEntity> items = null;
	private String showText = "item1"; 

	//动态地址
	private String storyAddressName;
	//动态信息
	private String storyAddressInfo;
	//纬度
	private double storyLat;
	//经度
	private double storyLng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_story_inquiry_activity);
		mContext = this;
		init();
	}
	
	/**
	 * Hides the soft keyboard using the keyword field's window token; called before leaving for
	 * the location picker.
	 */
	private void closeKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtKeyword.getWindowToken(), 0); 
	}
	
	private void init(){
		((TextView)findViewById(R.id.header_title)).setText("动态查找");
		
		mGrid_sprot_cats = (GridView) findViewById(R.id.grid_sprot_cats);
		txtKeyword = (EditText)findViewById(R.id.txtKeyword);
		lblLocation = (TextView)findViewById(R.id.lblLocation);
		
		// If the cache returns null, the OK handler's null check skips the category loop and sends
		// an empty category string.
		items = KCSportsApplication.cacheDbAgent.getSportCats();
		adapter = new TextAdapter(mContext, items);
		adapter.setTextSize(14);
		mGrid_sprot_cats.setAdapter(adapter);
		
		//所在区域
		rt_StoryLocation = (RelativeLayout) findViewById(R.id.rt_StoryLocation);
		rt_StoryLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeKeyboard();
				
				Intent intent = new Intent(StoryInquiryActivity.this, StoryAddLocationActivity.class);
				// Request code 1003 is the value onActivityResult matches to read back the chosen
				// location.
				startActivityForResult(intent, 1003);
			}
		});  
		
		//确定
		bntOK = (Button)findViewById(R.id.bntOK);		
		bntOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins checked category ids with commas; e.g. checked ids 3 and 7 build "3,7,"
				// and the trailing comma is cut to give "3,7". With nothing checked the string
				// stays empty and the cut is skipped, since substring(0, -1) would throw.
				String cats = "";
				if(items != null){
					for(int i=0;i<items.size();i++){
						if(items.get(i).getIsCheck()){
							cats += items.get(i).getCatId() + ",";
						}
					}
				}
				
				if(!cats.equals("")){
					cats = cats.substring(0, cats.length()-1);
				}
				
				Intent intent = new Intent(StoryInquiryActivity.this, StoryInquiryResultActivity.class);
				intent.putExtra("cats", cats);
				// Coordinates are sent as strings; if no location was picked, both fields still
				// hold 0.0 and are sent as "0.0".
				intent.putExtra("storyLat", String.valueOf(storyLat));
				intent.putExtra("storyLng", String.valueOf(storyLng));
				intent.putExtra("keyword", txtKeyword.getText().toString().trim());
				startActivity(intent);
			}
		});

		//取消
		bntCancel = (Button)findViewById(R.id.bntCancel);		
		bntCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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

	public void backClick(View v) {
        finish();
        setResult(RESULT_CANCELED);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press (repeat count 0) finishes the screen and consumes the event. Repeated
		// events and other keys go to the superclass, and a null event returns false.
		boolean isKey = false;
		if (event == null) {
			isKey = false;
		} else {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				default:
					break;
				}
			}
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}
	
	//返回活动
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1003 with RESULT_OK is handled; a null bundle leaves the previously chosen
		// location and label unchanged.
		switch (requestCode) {
		case 1003://所在区域
			switch (resultCode) {
			case RESULT_OK:
				Bundle bundle = data.getExtras();
				if (bundle != null) {                        
					storyAddressName = bundle.getString("AddresstName");
					storyAddressInfo = bundle.getString("AddresstInfo");
					storyLat = bundle.getDouble("lat");
					storyLng = bundle.getDouble("lng");
					lblLocation.setText(storyAddressName);
				}                       
				break;
			default:
				break;
			}
		break;
		}
	}
}
