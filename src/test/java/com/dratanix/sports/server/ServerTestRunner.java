package com.dratanix.sports.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the replacement server: the server starts once per run, before any app class
 * loads, and the app reads its address from kcsports.server. The server's package is shared with
 * the sandbox, so tests see the same server the app talks to. The static methods below arrange or
 * read the server's state where no client action can; they pass only JDK types (JSON as text), and
 * lock the state as the server does.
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

	/** The code last sent by SMS to the number. */
	public static String smsCode(String mobile) {
		synchronized (SERVER.store) {
			String[] c = SERVER.store.vcodes.get(mobile);
			if (c == null)
				throw new AssertionError("no code sent to " + mobile);
			return c[0];
		}
	}

	/** Sets the version the server offers; returns the former version and description. */
	public static String[] setAppVersion(String version, String desc) throws JSONException {
		synchronized (SERVER.store) {
			JSONObject v = SERVER.store.settings.getJSONObject("version");
			String[] old = { v.getString("version"), v.getString("apkdesc") };
			v.put("version", version);
			v.put("apkdesc", desc);
			return old;
		}
	}

	/** Runs the action while the server is busy: the app's requests wait until it is done. */
	public static <T> T whileBusy(Callable<T> action) throws Exception {
		synchronized (SERVER.store) {
			return action.call();
		}
	}

	/** Runs the action while the server answers the named request with an empty reply, as a lost connection leaves it. */
	public static <T> T withoutReply(String request, Callable<T> action) throws Exception {
		SportsServer.Action real = SERVER.actions.put(request, r -> "");
		try {
			return action.call();
		} finally {
			SERVER.actions.put(request, real);
		}
	}

	/** Sets where the offered version is downloaded from; returns the former address. */
	public static String setApkUrl(String url) throws JSONException {
		synchronized (SERVER.store) {
			JSONObject v = SERVER.store.settings.getJSONObject("version");
			String old = v.getString("apkurl");
			v.put("apkurl", url);
			return old;
		}
	}

	/** Sets the user's coin balance. */
	public static void setCoins(String username, int coins) {
		synchronized (SERVER.store) {
			SERVER.store.byName(username).coins = coins;
		}
	}

	public static int coins(String username) {
		synchronized (SERVER.store) {
			return SERVER.store.byName(username).coins;
		}
	}

	/** The user's props: id -> bought, still available. */
	public static Map<String, int[]> props(String username) {
		synchronized (SERVER.store) {
			Map<String, int[]> m = new LinkedHashMap<String, int[]>();
			for (Map.Entry<String, int[]> e : SERVER.store.byName(username).props.entrySet())
				m.put(e.getKey(), e.getValue().clone());
			return m;
		}
	}

	/** The numbers of the user's orders. */
	public static List<String> orderNumbers(String username) {
		synchronized (SERVER.store) {
			List<String> l = new ArrayList<String>();
			for (String[] o : SERVER.store.byName(username).orders)
				l.add(o[0]);
			return l;
		}
	}

	/** A field of an event as uploaded (e.g. "allowmans"). */
	public static String eventField(String eventId, String key) {
		synchronized (SERVER.store) {
			return SERVER.store.acts.get(eventId).f.get(key);
		}
	}

	/** The feedback, evaluation or SOS call received whose field has the value, as JSON text. */
	public static String inbox(String key, String value) {
		synchronized (SERVER.store) {
			for (JSONObject o : SERVER.store.inbox)
				if (value.equals(o.optString(key)))
					return o.toString();
		}
		throw new AssertionError("the server got no " + key + " " + value);
	}
}
