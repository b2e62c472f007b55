package com.dratanix.sports;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratanix.sports.server.SportsServer;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the replacement server once per test run and points the app at it, and waits for the
 * app's background work while letting the main looper's clock run.
 */
public abstract class AppTestSupport {
	protected static final SportsServer SERVER;

	static {
		try {
			SERVER = SportsServer.start(0);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("kcsports.server", SERVER.getBaseUrl());
	}

	/** Runs the main looper, advancing its clock, until the condition holds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}
}
