/*
 * Shows a toast with the application context, running directly on the main thread or posting to it
 * from any other thread.
 */
package com.dratanix.sports.yuntongxun.commom.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dratanix.sports.KCSportsAppManager;

/**
 * Toasts from any thread; a duration above 2000 ms shows a long toast.
 */
public class ToastUtil {

	public static void showMessage(CharSequence text) {
		showMessage(text, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final CharSequence text, int duration) {
		// Accepts a Toast constant or milliseconds: LENGTH_LONG or anything above 2000 gives a
		// long toast, so 1500 gives a short one.
		final int length = duration > 2000 || duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(KCSportsAppManager.getContext(), text, length).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
