/*
 * Wraps android.util.Log so callers keep one tag and log info messages through i.
 */
package com.dratanix.sports.util;

import android.util.Log;

/** Tagged logger over android.util.Log. */
public class MyLogger {
	private final String tag;

	private MyLogger(String tag) {
		this.tag = tag;
	}

	public static MyLogger getLogger(String tag) {
		return new MyLogger(tag);
	}

	public void i(String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
