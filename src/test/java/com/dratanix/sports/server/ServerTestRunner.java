package com.dratanix.sports.server;

import java.io.IOException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the replacement server: the server starts once per run, before any app class
 * loads, and the app reads its address from kcsports.server. The server's package is shared with
 * the sandbox, so tests see the same server the app talks to.
 */
public class ServerTestRunner extends RobolectricTestRunner {
	public static final SportsServer SERVER;

	static {
		try {
			SERVER = SportsServer.start(0);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("kcsports.server", SERVER.getBaseUrl());
	}

	public ServerTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.dratanix.sports.server").build();
	}
}
