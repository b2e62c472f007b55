package com.dratanix.sports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dratanix.sports.yuntongxun.core.ClientUser;
import com.dratanix.sports.yuntongxun.ui.chatting.ChattingActivity;

/**
 * The application context and the IM user, plus the way into a chat.
 */
public class KCSportsAppManager {
	private static Context sContext;
	private static ClientUser sClientUser;

	public static void setContext(Context context) {
		sContext = context;
	}

	public static Context getContext() {
		return sContext;
	}

	public static void setClientUser(ClientUser user) {
		sClientUser = user;
	}

	public static ClientUser getClientUser() {
		return sClientUser;
	}

	/** Opens the chat with a user or a group; title is shown on top. */
	public static void startChattingAction(Context context, String id, String title) {
		Intent intent = new Intent(context, ChattingActivity.class);
		intent.putExtra(ChattingActivity.RECIPIENTS, id);
		intent.putExtra(ChattingActivity.CONTACT_USER, title);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Opens the chat with a customer service account. */
	public static void startCustomerServiceAction(Context context, String id) {
		startChattingAction(context, id, "客服");
	}
}
