// Stand-in for the CSR GAIA link to a headset. There is no radio: connect() reports CONNECTED to
// the receive handler, and packets arrive only through deliverPacket().
package com.csr.gaia.library;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

public class GaiaLink {

	public enum Transport {
		BT_SPP
	}

	/** Message.what of a handler message is the ordinal; valueOf(int) maps it back. */
	public enum Message {
		UNKNOWN, CONNECTED, PACKET;

		public static Message valueOf(int what) {
			Message[] all = values();
			return what >= 0 && what < all.length ? all[what] : UNKNOWN;
		}
	}

	private static GaiaLink instance;

	private Handler receiveHandler;
	private BluetoothDevice device;
	private boolean connected;

	public static synchronized GaiaLink getInstance() {
		if (instance == null) {
			instance = new GaiaLink();
		}
		return instance;
	}

	/**
	 * Connects at once. CONNECTED (obj = the device) is sent from the main looper, so a handler
	 * set right after this call still receives it.
	 */
	public void connect(final BluetoothDevice device, Transport transport) {
		this.device = device;
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				send(Message.CONNECTED, device);
			}
		});
	}

	public void setReceiveHandler(Handler handler) {
		receiveHandler = handler;
	}

	public boolean isConnected() {
		return connected;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	/** Hands a packet received from the headset to the receive handler as a PACKET message. */
	public void deliverPacket(GaiaPacket packet) {
		send(Message.PACKET, packet);
	}

	private void send(Message message, Object obj) {
		Handler handler = receiveHandler;
		if (handler != null) {
			handler.obtainMessage(message.ordinal(), obj).sendToTarget();
		}
	}
}
