package com.dratanix.sports;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dratanix.sports.service.KcService;
import com.dratanix.sports.service.KcServiceImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base of the screens that host fragments: the server client, one background worker and the
 * progress dialog shared by the screens' static handlers.
 */
public class BaseActivity extends FragmentActivity {
	protected Context mContext;
	protected static ProgressDialog dialog;
	protected ExecutorService executorService = newExecutor();
	protected KcService service = new KcServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/** Whether the screen may be closed by a swipe; off unless a screen says otherwise. */
	public boolean isEnableGesture() {
		return false;
	}

	/** One worker thread running tasks in order; it ends when idle, so screens need not shut it down. */
	static ExecutorService newExecutor() {
		ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}
}
