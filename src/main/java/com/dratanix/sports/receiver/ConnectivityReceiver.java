/*
 * Reacts to system broadcasts in two ways: on a connectivity change it stores the current network
 * type in a shared static field on the application class, and on a Bluetooth connection-state
 * change to connected it re-runs the application's Bluetooth setup.
 */
package com.dratanix.sports.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.util.NetworkUtil;

public class ConnectivityReceiver extends BroadcastReceiver {
	private String TAG = ConnectivityReceiver.class.getSimpleName() ;
	private int clickCount = 0;
	private long startTime = 0;
	private long endTime = 0;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			try {
				KCSportsApplication.netWorkType = NetworkUtil.getNetworkType();
			}catch(Exception e) {
				// Any failure while reading the network type leaves -1 in the shared field, so
				// readers see a fixed marker instead of the previous value.
				KCSportsApplication.netWorkType = -1;
				e.printStackTrace();
			}
		}
		else {
			if(intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)){
				// A missing state extra defaults to disconnected, so only an explicit connected
				// state triggers the setup call.
				int connectionState = intent.getIntExtra("android.bluetooth.adapter.extra.CONNECTION_STATE", BluetoothProfile.STATE_DISCONNECTED);
				if(connectionState == BluetoothProfile.STATE_CONNECTED){
					Log.v("TAG-bluetooth", "STATE_CONNECTED!");
					KCSportsApplication.initBlueTooth(null) ;
				}else if(connectionState == BluetoothProfile.STATE_DISCONNECTED){
					Log.v("TAG-bluetooth", "STATE_DISCONNECTED!");
				}
			}
		}
	}
}
