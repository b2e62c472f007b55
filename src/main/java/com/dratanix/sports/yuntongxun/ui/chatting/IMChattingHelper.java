package com.dratanix.sports.yuntongxun.ui.chatting;

import android.content.Intent;

import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.yuntongxun.commom.utils.ECPreferenceSettings;
import com.dratanix.sports.yuntongxun.commom.utils.ECPreferences;
import com.dratanix.sports.yuntongxun.core.ClientUser;
import com.dratanix.sports.yuntongxun.storage.ConversationSqlManager;
import com.dratanix.sports.yuntongxun.storage.IMessageSqlManager;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends and stores messages, and stores the incoming ones. A message with user data, or from the
 * group notice session, is a notice: it goes to the notice list instead of a chat.
 */
public class IMChattingHelper implements OnChatReceiveListener, ECChatManager.OnSendMessageListener {
	public static final String ACTION_SYNC_MESSAGE = "com.dratanix.sports.yuntongxun_sync_message";
	public static final String ACTION_SYNC_GROUP = "com.dratanix.sports.yuntongxun.ACTION_SYNC_GROUP";
	public static final String ACTION_NEW_NOTICE = "com.hcit.sport.newnoticemessage";
	/** The session of the system notices about groups. */
	public static final String NOTICE_SESSION = "10089";

	/** Told on the main thread when a session got a message or a send result. */
	public interface OnMessageReportCallback {
		void onPushMessage(String sessionId);
	}

	private static final IMChattingHelper INSTANCE = new IMChattingHelper();
	private static volatile boolean sSyncOffline;

	private final List<OnMessageReportCallback> callbacks = new CopyOnWriteArrayList<OnMessageReportCallback>();
	/** Version of the profile kept by the IM server, 0 when it has none. */
	public int mServicePersonVersion;

	public static IMChattingHelper getInstance() {
		return INSTANCE;
	}

	public static void addOnMessageReportCallback(OnMessageReportCallback callback) {
		INSTANCE.callbacks.add(callback);
	}

	public static void removeOnMessageReportCallback(OnMessageReportCallback callback) {
		INSTANCE.callbacks.remove(callback);
	}

	/** True from log-in until the messages that waited on the server are stored. */
	public static boolean isSyncOffline() {
		return sSyncOffline;
	}

	public static void setSyncOffline(boolean sync) {
		sSyncOffline = sync;
	}

	/** Stores the message, sends it and returns its row id. */
	public static long sendECMessage(ECMessage msg) {
		ClientUser user = KCSportsAppManager.getClientUser();
		if ((msg.getForm() == null || msg.getForm().length() == 0) && user != null) {
			msg.setForm(user.getUserId());
		}
		msg.setSessionId(msg.getTo());
		msg.setMsgTime(System.currentTimeMillis());
		boolean notice = isNotice(msg);
		long rowId = IMessageSqlManager.insertIMessage(msg, getBodyText(msg), notice, IMessageSqlManager.BOX_OUT,
				IMessageSqlManager.STATE_SENDING);
		msg.setId(rowId);
		if (!notice) {
			ConversationSqlManager.updateSession(msg.getTo(), false, msg.getUserData(), getDisplayText(msg),
					msg.getMsgTime(), false);
		}
		ECDevice.getECChatManager().sendMessage(msg, INSTANCE);
		return rowId;
	}

	/** Sends again the messages that failed, e.g. those written while offline. */
	public static void checkDownFailMsg() {
		for (ECMessage msg : IMessageSqlManager.queryFailedMessages()) {
			IMessageSqlManager.setIMessageSendStatus(msg.getId(), IMessageSqlManager.STATE_SENDING);
			ECDevice.getECChatManager().sendMessage(msg, INSTANCE);
		}
	}

	/** Reads the profile version kept by the IM server into mServicePersonVersion. */
	public void getPersonInfo() {
		ECDevice.getPersonInfo(new ECDevice.OnGetPersonInfoListener() {
			@Override
			public void onGetPersonInfoComplete(ECError error, PersonInfo personInfo) {
				if (error.errorCode == 200) {
					mServicePersonVersion = personInfo.getVersion();
				}
			}
		});
	}

	/** The text shown for a message in lists. */
	public static String getDisplayText(ECMessage msg) {
		if (msg.getBody() instanceof ECImageMessageBody) {
			return "[图片]";
		} else if (msg.getBody() instanceof ECVoiceMessageBody) {
			return "[语音]";
		}
		return getBodyText(msg);
	}

	@Override
	public void onSendMessageComplete(ECError error, ECMessage message) {
		IMessageSqlManager.setIMessageSendStatus(message.getId(),
				error.errorCode == 200 ? IMessageSqlManager.STATE_OK : IMessageSqlManager.STATE_FAILED);
		report(message.getSessionId());
	}

	@Override
	public void onProgress(String msgId, int totalByte, int progressByte) {
	}

	@Override
	public void onReceivedMessage(ECMessage msg) {
		boolean notice = isNotice(msg);
		IMessageSqlManager.insertIMessage(msg, getBodyText(msg), notice, IMessageSqlManager.BOX_IN,
				IMessageSqlManager.STATE_OK);
		String onScreen = ECPreferences.getSharedPreferences().getString(
				ECPreferenceSettings.SETTING_CHATTING_CONTACTID.getId(), "");
		ConversationSqlManager.updateSession(msg.getSessionId(), notice, msg.getUserData(), getDisplayText(msg),
				msg.getMsgTime(), notice || !msg.getSessionId().equals(onScreen));
		report(msg.getSessionId());
		if (notice) {
			KCSportsAppManager.getContext().sendBroadcast(new Intent(ACTION_NEW_NOTICE));
		}
		if (KCSportsApplication.mainActivity != null) {
			KCSportsApplication.mainActivity.OnUpdateMsgUnreadCounts();
		}
	}

	@Override
	public void onOfflineSyncEnd() {
		sSyncOffline = false;
		KCSportsAppManager.getContext().sendBroadcast(new Intent(ACTION_SYNC_MESSAGE));
		KCSportsAppManager.getContext().sendBroadcast(new Intent(ACTION_SYNC_GROUP));
	}

	private void report(String sessionId) {
		for (OnMessageReportCallback callback : callbacks) {
			callback.onPushMessage(sessionId);
		}
	}

	private static boolean isNotice(ECMessage msg) {
		return NOTICE_SESSION.equals(msg.getSessionId())
				|| (msg.getUserData() != null && msg.getUserData().length() > 0);
	}

	private static String getBodyText(ECMessage msg) {
		if (msg.getBody() instanceof ECTextMessageBody) {
			return ((ECTextMessageBody) msg.getBody()).getMessage();
		} else if (msg.getBody() instanceof ECImageMessageBody) {
			return ((ECImageMessageBody) msg.getBody()).getFileName();
		} else if (msg.getBody() instanceof ECVoiceMessageBody) {
			return ((ECVoiceMessageBody) msg.getBody()).getLocalUrl();
		}
		return "";
	}
}
