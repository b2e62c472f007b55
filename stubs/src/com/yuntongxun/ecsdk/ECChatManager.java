/* Stand-in for the IM SDK: sends messages through the IM relay. */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import org.json.JSONObject;

public class ECChatManager {
	public interface OnSendMessageListener {
		void onSendMessageComplete(ECError error, ECMessage message);

		void onProgress(String msgId, int totalByte, int progressByte);
	}

	ECChatManager() {
	}

	/** Sends as the message's sender when one is set, else as the logged-in user. */
	public void sendMessage(final ECMessage msg, final OnSendMessageListener listener) {
		String from = msg.getForm() == null || msg.getForm().length() == 0 ? ECDevice.userId() : msg.getForm();
		if (ECDevice.userId() == null) {
			ECHandlerHelper.postRunnOnUI(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onSendMessageComplete(new ECError(ECError.ERROR_NO_CONNECTION, "not logged in"), msg);
					}
				}
			});
			return;
		}
		msg.setForm(from);
		ECMessageBody body = msg.getBody();
		String text = "";
		if (body instanceof ECTextMessageBody) {
			text = ((ECTextMessageBody) body).getMessage();
		} else if (body instanceof ECImageMessageBody) {
			text = ((ECImageMessageBody) body).getFileName();
		} else if (body instanceof ECVoiceMessageBody) {
			text = ((ECVoiceMessageBody) body).getLocalUrl();
		}
		// Only the text, the file name or the local path is posted, so image and voice files are
		// never uploaded and onProgress is never called; the SDK uploads attachments.
		ECDevice.call("/send", new ECDevice.Reply() {
			@Override
			public void onReply(ECError error, JSONObject json) {
				if (error.errorCode == 200) {
					msg.setMsgId(json.optString("msgId"));
					msg.setMsgTime(json.optLong("time"));
				}
				if (listener != null) {
					listener.onSendMessageComplete(error, msg);
				}
			}
		}, "from", from, "to", msg.getTo(), "type", msg.getType().name(), "text", text,
				"userData", msg.getUserData());
	}
}
