/*
 * A process-wide singleton that cancels the IM status bar notification, identified by NOTIFY_ID,
 * through the system NotificationManager, using the application context.
 */
package com.dratanix.sports.yuntongxun.commom.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.dratanix.sports.KCSportsAppManager;

/**
 * The status bar notification of the IM layer.
 */
public class ECNotificationManager {
	public static final int NOTIFY_ID = 0x1e0;
	private static final ECNotificationManager INSTANCE = new ECNotificationManager();

	public static ECNotificationManager getInstance() {
		return INSTANCE;
	}

	public void forceCancelNotification() {
		NotificationManager nm = (NotificationManager) KCSportsAppManager.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// getSystemService can return null, and then nothing is cancelled.
		if (nm != null) {
			nm.cancel(NOTIFY_ID);
		}
	}
}
