/*
 * Reports the device's network connection state for the app. getNetworkType checks Wi-Fi first
 * through the application-wide context, falls back to the mobile network, and maps the outcome
 * onto the int constants declared here. The other helpers take the caller's Context and either
 * return the platform NetworkInfo or show a no-connection toast.
 */
package com.dratanix.sports.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;

public class NetworkUtil {
	private static final String TAG = "NetworkUtil";
	public static final int NO_NET_CONNECT = -1;
	public static final int WAP_CONNECTED = 0;
	public static final int NET_CONNECTED = 1;
	public static final int WIFI_CONNECT = 2;
	public static final int NO_WAP_NET = 3;
	
	/**
	 * These are fetched again from the system on every getNetworkType call, so the static fields
	 * only keep the latest instance.
	 */
	private static ConnectivityManager mConnMgr = null;
	private static WifiManager wifiManager = null;
	
	/**
	 * KCSportsApplication.mContext must already be set, because both managers are looked up
	 * through it.
	 */
	public static int getNetworkType() throws Exception {
		mConnMgr 	= (ConnectivityManager) KCSportsApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) KCSportsApplication.mContext.getSystemService(Context.WIFI_SERVICE);
		
		int wifiState 		= wifiManager.getWifiState();
		WifiInfo wifiInfo 	= wifiManager.getConnectionInfo();
		
		// A network id of -1 means Wi-Fi is not associated with any network, so Wi-Fi counts only
		// when it is associated and also enabled or enabling.
		if (wifiInfo.getNetworkId() != -1 && (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING)) {
			return WIFI_CONNECT;
		}
		else
		{
			NetworkInfo netInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Missing mobile info, no mobile connection, or missing extra info (the access point
			// name) each count as offline.
			if(netInfo == null || !netInfo.isConnected() || netInfo.getExtraInfo() == null)
			{
				return NO_NET_CONNECT;
			}
			else
			{
				String name = netInfo.getExtraInfo();
				// The access point name is lowercased before the comparison, so CMWAP and cmwap
				// both give WAP_CONNECTED.
				if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE && name.toLowerCase().equals("cmwap"))
					return WAP_CONNECTED;
				else
					return NET_CONNECTED;
			}
		}
	}
	/**
	 * Returns the currently active network of any type, or null when no network is active.
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		return netinfo;
	}

	/**
	 * Get the wifi network info
	 */
	public static NetworkInfo getNetWorkWifi(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connectivity
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetInfo;
	}

	/**
	 * Show the network error toast
	 */

	public static void showAlertToast(Context context) {

		Toast.makeText(context,
				context.getResources().getString(R.string.no_connections),
				Toast.LENGTH_LONG).show();
	}
}
