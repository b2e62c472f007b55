package com.dratanix.sports.yuntongxun.ui.chatting;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

/**
 * Opens a customer service session: the service account is chatted with like any user.
 */
public class CustomerServiceHelper {

	public interface OnStartCustomerServiceListener {
		void onServiceStart(String from);

		void onError(ECError error);
	}

	public static void startService(final String from, final OnStartCustomerServiceListener listener) {
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				if (from == null || from.length() == 0) {
					listener.onError(new ECError(400, "no service account"));
				} else {
					listener.onServiceStart(from);
				}
			}
		});
	}
}
