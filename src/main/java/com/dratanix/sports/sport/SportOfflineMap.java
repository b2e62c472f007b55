package com.dratanix.sports.sport;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dratanix.sports.R;

/**
 * 离线地图：the map has no offline store here, so the screen only says none is downloaded.
 */
public class SportOfflineMap extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_offlinemap);
		((TextView) findViewById(R.id.header_title)).setText("离线地图");
	}

	public void backClick(View v) {
		finish();
	}
}
