package com.dratanix.sports;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dratanix.sports.service.KcService;
import com.dratanix.sports.service.KcServiceImpl;

import java.util.concurrent.ExecutorService;

/**
 * Base of the plain screens: the server client, one background worker and the progress dialog
 * shared by the screens' static handlers.
 */
public class BaseNormalActivity extends FragmentActivity {
	protected Context mContext;
	protected static ProgressDialog dialog;
	protected ExecutorService executorService = BaseActivity.newExecutor();
	protected KcService service = new KcServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
}
