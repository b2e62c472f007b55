/*
 * Shows a screen whose header title depends on the "type" extra of the launching intent, and
 * closes it on the header back button or on the first press of the hardware back key.
 */
package com.dratanix.sports.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.R;

public class Friend3PartyContactActivity extends BaseNormalActivity {
	private String contactType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_friend_3partycontact_activity);
		contactType = "";
		mContext = this;

		init();
	}

	private void init() {
		TextView mTitle = (TextView) findViewById(R.id.header_title);

		
		Intent intent = getIntent();
		if (intent != null) {
			contactType = intent.getStringExtra("type");
		}
		
		// "mobile".equals also copes with a null contactType, which getStringExtra gives when the
		// extra is absent, so any other value, missing or not, falls through to the second title.
		if ("mobile".equals(contactType)) {
			mTitle.setText("查找联系人好友");
		} else {
			mTitle.setText("查找微信好友");
		}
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: {
					finish();
					handled = true;
					break;
				}
				default: {
					break;
				}
				}
			}

			if (!handled) {
				handled = super.onKeyDown(keyCode, event);
			}
		}

		return handled;
	}

	
}
