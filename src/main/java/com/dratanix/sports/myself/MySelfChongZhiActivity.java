/*
 * First charge screen. init titles the header, shows the right header button with its history
 * label, and wires the OK button to open MySelfChongZhiActivity2. rightClick opens
 * MySelfChongZhiHistoryActivity. Nothing is loaded or sent from this screen.
 */
package com.dratanix.sports.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.R;

public class MySelfChongZhiActivity extends BaseNormalActivity {

	
	private Button header_right;
	private EditText txtQty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_chongzhi_activity);
		mContext = this;
		init();
	}
	
	public void rightClick(View v)
	{
		Intent intent = new Intent(MySelfChongZhiActivity.this, MySelfChongZhiHistoryActivity.class);
		startActivity(intent);
	}

	private void init() {
		((TextView) findViewById(R.id.header_title)).setText("充值");
		header_right = (Button) findViewById(R.id.header_right);
		header_right.setVisibility(View.VISIBLE);
		header_right.setText("充值历史");
		Button bntOK = (Button) findViewById(R.id.bntOK);
		
		bntOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Moves to the next charge step without reading any input from this screen.
					Intent intent = new Intent(MySelfChongZhiActivity.this,MySelfChongZhiActivity2.class);
					startActivity(intent);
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
	}

	/**
	 * A first back press finishes and consumes the key. Repeats and other keys go to the
	 * superclass, and a null event returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
