/*
 * Tests the app's network-facing behaviour under Robolectric: an update offer and its package
 * download, the upload of a location fix, connectivity broadcasts and a headset connection. Each
 * test changes state that outlives it, such as the server's offered version or package URL, a
 * system property or the static network type, and puts it back in a finally block so other tests
 * see the original values. Every wait goes through waitFor from the superclass, which keeps
 * running the main looper so the app's background replies and broadcasts are delivered while the
 * test polls.
 */
package com.dratanix.sports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.csr.gaia.library.GaiaLink;
import com.csr.gaia.library.GaiaPacket;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.server.ServerTestRunner;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.NetworkUtil;
import com.dratanix.sports.view.UpgradeProgressBarDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;

public class NetworkTest extends AppTestSupport {

	/** J8: a newer version on the server is offered, and accepting it downloads with the progress dialog. */
	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		// The call returns the previous version and message as a two-element array, index 0 and
		// index 1, which the finally block passes straight back.
		String[] current = ServerTestRunner.setAppVersion("2", "新版本2");
		try {
			downloadOfferedVersion();
		} finally {
			// Restoring here, not after the call, keeps version 2 from still being offered to
			// later tests when a wait fails or times out.
			ServerTestRunner.setAppVersion(current[0], current[1]);
		}
	}

	/** A package sent without its length (chunked) is still checked once it has all arrived. */
	@Test
	public void downloadWithoutLengthIsChecked() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read back from getAddress()
		// when the package URL is built.
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/kcsports.apk", ex -> {
			// A length of 0 makes the JDK server send the body chunked, with no Content-Length
			// header, which is the case under test; -1 would instead mean no body at all.
			ex.sendResponseHeaders(200, 0);
			// The 10000 zero bytes are not a valid package, so the download completes but the
			// check afterwards fails and the failure toast is shown.
			ex.getResponseBody().write(new byte[10000]);
			// Closing the exchange ends the chunked body, which is how the client learns the
			// download is complete.
			ex.close();
		});
		files.start();
		String[] current = ServerTestRunner.setAppVersion("2", "新版本2");
		// setApkUrl also returns the previous URL, so the finally block can restore it before
		// restoring the version.
		String apk = ServerTestRunner.setApkUrl("http://127.0.0.1:" + files.getAddress().getPort() + "/kcsports.apk");
		try {
			downloadOfferedVersion();
		} finally {
			ServerTestRunner.setApkUrl(apk);
			ServerTestRunner.setAppVersion(current[0], current[1]);
			// stop(0) returns at once instead of waiting for open exchanges to finish.
			files.stop(0);
		}
	}

	/** Accepts the offered version and waits until the downloaded file is checked. */
	private static void downloadOfferedVersion() throws Exception {
		FolderManager.createFolder();
		// setup() takes the main screen through create, start and resume; the update offer is
		// expected to appear after that without any further input from the test.
		Robolectric.buildActivity(MainActivity.class).setup();
		// The offer only appears after a server round trip, so the dialog is polled for by its
		// title rather than looked up once.
		waitFor("the update offer", () -> shown(AlertDialog.class, "更新") != null);
		AlertDialog offer = shown(AlertDialog.class, "更新");
		// The message must be the text given to setAppVersion, which shows the dialog displays
		// what the server reported.
		assertEquals("新版本2", shadowOf(offer).getMessage().toString());
		// Tapping the positive button is what starts the download and brings up the progress
		// dialog.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the download dialog", () -> shown(UpgradeProgressBarDialog.class, null) != null);
		// the served file is no package signed like the app, so it is not installed
		waitFor("the downloaded file checked", () -> ShadowToast.showedToast("安装包校验失败"));
	}

	/** A dialog of the type shown so far (with the title, when one is given). */
	private static <T extends Dialog> T shown(Class<T> type, String title) {
		// Iterates over a copy, so the shown-dialog list can change while it is being scanned
		// without upsetting the loop.
		for (Dialog d : new ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
			// With a title, the dialog is cast to AlertDialog to read it, so a title can only be
			// given for AlertDialog types; with null, any dialog of the type matches.
			// String.valueOf turns a missing title into "null", so such a dialog never matches a
			// real title.
			if (type.isInstance(d) && (title == null || title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))) {
				// The first match in the order the dialogs were shown is returned.
				return type.cast(d);
			}
		}
		// Null means nothing matches yet; the callers' wait conditions treat it as "not yet".
		return null;
	}

	/** J9: the first location fix is sent to the server as the user's position. */
	@Test
	public void locationReachesServer() throws Exception {
		final UserEntity user = newUser("Gus");
		user.setLoginState(true);
		signIn(user);
		// A one-line "lat,lng" file; the kcsports.track property points the app at it before
		// initLocation, and the checks below expect exactly this fix.
		File track = File.createTempFile("track", ".txt");
		FileWriter w = new FileWriter(track);
		w.write("31.234,121.473\n");
		w.close();
		System.setProperty("kcsports.track", track.getPath());
		try {
			KCSportsApplication.initLocation();
			waitFor("the position on the server", () -> {
				// A new service is created on every poll, so each pass asks the server again for
				// the user's stored position.
				AthleteEntity me = new KcServiceImpl().getAthleteInfo(user.getUsername());
				// Both coordinates are compared within 1e-6, because the doubles are sent to the
				// server and read back.
				return Math.abs(me.getLat() - 31.234) < 1e-6 && Math.abs(me.getLng() - 121.473) < 1e-6;
			});
			// The fix must also have reached the app's own static latitude, not only the server.
			assertEquals(31.234, KCSportsApplication.currentLat, 1e-6);
		} finally {
			// Clearing the property and deleting the file happen even when a wait fails, so no
			// later test reads this track.
			System.clearProperty("kcsports.track");
			track.delete();
		}
	}

	/** J10: connectivity broadcasts set the network type; a headset connection opens the headset link. */
	@Test
	public void networkTypeAndHeadsetConnection() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// netWorkType is static and shared across tests; its value is saved here and put back in
		// the finally block.
		int before = KCSportsApplication.netWorkType;
		try {
			WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
			// Wi-Fi is turned off and the mobile network info removed, so the next connectivity
			// broadcast should leave the app with no connection.
			shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
					.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
			// The broadcast is delivered to the app's receiver only while the looper runs, which
			// waitFor does on each pass.
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			waitFor("offline", () -> KCSportsApplication.netWorkType == NetworkUtil.NO_NET_CONNECT);

			// A fresh connection info with a network id, followed by Wi-Fi being enabled, and a
			// second broadcast should move the type to Wi-Fi.
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setNetworkId(7);
			shadowOf(wifi).setConnectionInfo(info);
			shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			waitFor("wifi", () -> KCSportsApplication.netWorkType == NetworkUtil.WIFI_CONNECT);
		} finally {
			KCSportsApplication.netWorkType = before;
		}

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A single bonded device with a fixed address gives the app exactly one headset to find
		// when the connection state changes.
		BluetoothDevice headset = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(adapter).setBondedDevices(Collections.singleton(headset));
		GaiaLink.getInstance().setReceiveHandler(null);
		// The connection-state broadcast with STATE_CONNECTED is what the test expects to open the
		// headset link.
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothProfile.STATE_CONNECTED));
		// The link counts as open only once it reports connected and its device equals the bonded
		// headset created above.
		waitFor("the headset link", () -> GaiaLink.getInstance().isConnected() && headset.equals(GaiaLink.getInstance().getDevice()));
		// a key on the headset now reaches the app
		GaiaLink.getInstance().deliverPacket(new GaiaPacket(new byte[] { 0x0b, 0x40, 0x74 }));
		// Scans every broadcast the app has sent for the headset key's action and succeeds at the
		// first match.
		waitFor("the key", () -> {
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				if ("com.dratanix.sports.Bluetootn.qiangmai".equals(i.getAction())) {
					return true;
				}
			}
			return false;
		});
	}
}
