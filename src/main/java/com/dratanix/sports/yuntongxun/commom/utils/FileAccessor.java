package com.dratanix.sports.yuntongxun.commom.utils;

import com.dratanix.sports.KCSportsAppManager;

import java.io.File;

/**
 * The IM file folder and the IM application credentials.
 */
public class FileAccessor {
	/** Placeholders: the app server's IM relay only asks that they are not empty. */
	private static final String APP_KEY = "kcsports-im-appkey";
	private static final String APP_TOKEN = "kcsports-im-apptoken";

	/** Makes the folder of the IM files (images and voice). */
	public static void initFileAccess() {
		new File(KCSportsAppManager.getContext().getFilesDir(), "im").mkdirs();
	}

	public static String getAppKey() {
		return APP_KEY;
	}

	public static String getAppToken() {
		return APP_TOKEN;
	}
}
