/*
 * Second charge step: it only sets the header title over its layout, and both backClick and a
 * first back press close the screen.
 */
package com.dratanix.sports.myself;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.R;

public class MySelfChongZhiActivity2 extends BaseNormalActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_chongzhi_activity2);
		mContext = this;
		init();
	}
	
	

	private void init() {
		
		((TextView) findViewById(R.id.header_title)).setText("充值");
	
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
	 * Only an unrepeated back key finishes here. Everything else goes to the superclass, except a
	 * null event, which returns false.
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
