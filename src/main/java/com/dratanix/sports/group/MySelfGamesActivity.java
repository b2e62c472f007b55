/*
 * Shows a screen holding only a fixed header title, and closes itself when the back control wired
 * to backClick is tapped or the hardware back key is pressed.
 */
package com.dratanix.sports.group;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.R;

public class MySelfGamesActivity extends BaseNormalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_games_activity);
		mContext = this;

		init();
	}

	private void init() {
		((TextView)findViewById(R.id.header_title)).setText("小游戏");
	}

	/**
	 * 重新运行时执行
	 */
	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 暂停时执行
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 关闭时执行
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 返回键
	public void backClick(View v) {
		finish();
	}

	// 处理按键事件，返回事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (event != null) {
			// Only the first press of back finishes here; held-key repeats and other keys go to
			// the superclass, and a null event returns false without calling it.
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				default:
					break;
				}
			}
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
