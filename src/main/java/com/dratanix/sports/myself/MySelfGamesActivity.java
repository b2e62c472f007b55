/*
 * Shows a screen with the title "小游戏" and no other behavior. The back button and the header's
 * backClick both close it.
 */
package com.dratanix.sports.myself;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.R;

public class MySelfGamesActivity extends BaseNormalActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_games_activity);
		mContext = this;
		init();
	}
	private void init(){
		TextView mTitle =(TextView)findViewById(R.id.header_title); 
		mTitle.setText("小游戏");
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
	protected void onDestroy()
	{
		super.onDestroy();
	}
	public void backClick(View v){
		finish();
	}
	
	/**
	 * Only the first press of BACK (repeat count 0) closes the screen. Held BACK repeats and other
	 * keys go to the superclass, and a null event returns false without delegating.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				}
			}
			return super.onKeyDown(keyCode, event);
		}
        return false;
    }

}
