package com.dratanix.sports;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the running screens: the screen as context and the progress dialog their static
 * handlers share.
 */
public class SportActivity extends Activity {
	protected Context mContext;
	protected static ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
}
