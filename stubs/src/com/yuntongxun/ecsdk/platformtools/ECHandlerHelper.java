/* Stand-in for the IM SDK: runs work on a background thread or on the main thread. */
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ECHandlerHelper {
	private static final ScheduledExecutorService THREAD = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "ECHandlerHelper");
					t.setDaemon(true);
					return t;
				}
			});

	public ECHandlerHelper() {
	}

	public void postDelayedRunnOnThead(Runnable runnable, long delayMillis) {
		THREAD.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
	}

	public static void postRunnOnUI(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
