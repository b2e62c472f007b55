/* Stand-in for the IM SDK: receives the logged-in user's incoming messages on the main thread. */
package com.yuntongxun.ecsdk;

public interface OnChatReceiveListener {
	void onReceivedMessage(ECMessage msg);

	/** The messages waiting at log-in have all been handed on. */
	void onOfflineSyncEnd();
}
