/*
 * Connects to a device over SPP through the GAIA link and turns incoming packets into app actions.
 * bluetoothConnectforSPP opens the link and registers GaiaHandler. Its PACKET messages go to
 * bluetoothFunction, which hex-formats the payload with getStringFromBytes, maps the text to a
 * number in getAction, and lets function send a broadcast or start an SOS send whose result
 * arrives on bluetoothHandler.
 */
package com.dratanix.sports.Bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.csr.gaia.library.GaiaLink;
import com.csr.gaia.library.GaiaPacket;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.sport.SportActivitySportActivity;
import com.dratanix.sports.yuntongxun.commom.utils.ToastUtil;

import java.util.Set;

public class BluetoothConnect {
	private GaiaLink mGaiaLink;
	private SportActivitySportActivity activitySport;

	public BluetoothConnect() {
		super();
	}

	/**
	 * The device argument is not kept. Because the field initializer runs before this body, the
	 * handler passed here replaces the default GaiaHandler and is the one bluetoothConnectforSPP
	 * later registers.
	 */
	public BluetoothConnect(GaiaLink mGaiaLink, BluetoothDevice device,
			Handler GaiaHandler) {
		super();
		this.mGaiaLink = mGaiaLink;
		this.GaiaHandler = GaiaHandler;
	};

	/**
	 * 以下为 Gaia协议框架下用SPP方式连接
	 * 
	 */
	@SuppressLint("NewApi")
	public void bluetoothConnectforSPP(BluetoothDevice device) {

		mGaiaLink = GaiaLink.getInstance();
		/*
		 * 如果只有一个已配对设备，直接指向这个设备
		 */
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
		// With exactly one bonded device, that device overrides the argument; with zero or
		// several, the argument is used as given.
		if (devices.size() == 1) {
			for (BluetoothDevice bluetoothDevice : devices) {
				device = bluetoothDevice;
			}
		}
		mGaiaLink.connect(device, GaiaLink.Transport.BT_SPP);
		mGaiaLink.setReceiveHandler(GaiaHandler);

	}

	private Handler GaiaHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (GaiaLink.Message.valueOf(msg.what)) {

			case PACKET:
				GaiaPacket packet = (GaiaPacket) msg.obj;
				bluetoothFunction(packet.getPayload());
				Log.i("TAG-bluetooth", getStringFromBytes(packet.getPayload()));
				break;
			default:
				break;
			}

		}

	};

	private void bluetoothFunction(byte[] payload) {
		String functionValue = getStringFromBytes(payload);
		int action = getAction(functionValue);

		function(action);

	}

	// 自定义功能执行的类方法;
	private void function(int action) {
		if (activitySport == null) {
			activitySport = new SportActivitySportActivity();
		}

		// Actions 1, 4 and 5 send the same broadcast, 6 starts an SOS send reporting to
		// bluetoothHandler, and 8 sends a second broadcast; any other value, including 0, does
		// nothing.
		switch (action) {
		case 1:
			Log.i("TAG", "功能1");
			KCSportsAppManager.getContext().sendBroadcast(
					new Intent("com.dratanix.sports.Bluetootn.qiangmai"));
			break;
		case 4:
			KCSportsAppManager.getContext().sendBroadcast(
					new Intent("com.dratanix.sports.Bluetootn.qiangmai"));
			break;
		case 5:
			KCSportsAppManager.getContext().sendBroadcast(
					new Intent("com.dratanix.sports.Bluetootn.qiangmai"));
			break;
		case 6:
			new KCSportsApplication.SendSos(bluetoothHandler, "", "").start();
			break;
		case 8:
			KCSportsAppManager.getContext().sendBroadcast(
					new Intent("com.dratanix.sports.Bluetootn.hujiaoduizhang"));
			break;
		}

	}

	/**
	 * The whole formatted string must match, so only a three-byte payload can match: bytes 0x0b
	 * 0x40 0xb8 give "0x0b0x400xb8" and action 5, while one extra byte gives 0. Both 0xb9 and 0x73
	 * as the last byte give 6.
	 */
	private int getAction(String functionValue) {
		/**
		 * 根据payload十六进制文本序列与设定好的进行对比; 用1-9代表具体功能，0为未识别
		 */
		int action = 0;
		if (functionValue.equals("0x0b" + "0x40" + "0x74")
				) {
			action = 1;

		} else if (functionValue.equals("0x0b" + "0x40" + "0x75")) {
			action = 2;

		} else if (functionValue.equals("0x0b" + "0x40" + "0x76")) {
			action = 3;

		} else if (functionValue.equals("0x0b" + "0x40" + "0x77")) {
			action = 4;

		} else if (functionValue.equals("0x0b" + "0x40" + "0xb8")) {// 0x0b 0x40
																	// 0xb8
			action = 5;

		} else if (functionValue.equals("0x0b" + "0x40" + "0xb9")) {
			action = 6;

		} else if (functionValue.equals("0x0b" + "0x40" + "0x70")) {
			action = 7;

		} else if (functionValue.equals("0x0b" + "0x40" + "0x71")) {
			action = 8;

		} else if (functionValue.equals("0x0b" + "0x40" + "0x72")) {
			action = 9;

		} else if (functionValue.equals("0x0b" + "0x40" + "0x73")) {
			action = 6;
		}

		return action;
	}

	/**
	 * 将payload的字节数组转为十六进制文本
	 */

	public String getStringFromBytes(byte[] value) {
		String out;

		if (value == null) {
			out = "null";
		} else {
			out = "";
			for (byte b : value) {

				out += String.format("0x%02x", b);

			}
		}
		return out;
	}

	/**
	 * Shows the SOS outcome: what 2001 gives a success toast, -2001 a failure toast, and other
	 * codes are ignored.
	 */
	private Handler bluetoothHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 2001:

				ToastUtil.showMessage("成功", 3000);
				break;
			case -2001:

				ToastUtil.showMessage("失败", 3000);
				break;
			}
		}
	};

}
