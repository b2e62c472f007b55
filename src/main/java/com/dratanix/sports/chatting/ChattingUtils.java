/*
 * Builds chat SDK message bodies and sends any body through the SDK chat manager. The build
 * helpers only construct bodies. handlerSendMessage picks the message type from the body's class,
 * wraps the body and sends it with the shared listener.
 */
package com.dratanix.sports.chatting;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

public class ChattingUtils {
	private static ECChatManager manager;

	/**
	 * Despite its name, this only wraps the text in a body; nothing is sent until the body goes to
	 * handlerSendMessage.
	 */
	public static ECTextMessageBody sendTextMessage(String message) {
		ECTextMessageBody msgbody = new ECTextMessageBody(message);
		return msgbody;
	}

	/**
	 * Every send uses this listener; both callbacks are empty, so completion, errors and progress
	 * are not passed on.
	 */
	static ECChatManager.OnSendMessageListener listener = new ECChatManager.OnSendMessageListener() {

		@Override
		public void onSendMessageComplete(ECError error, ECMessage message) {

		}

		@Override
		public void onProgress(String messageId, int totalByte, int progressByte) {

		}
	};

	public static ECImageMessageBody sendImageMessage(String fileName,
			String path) {

		ECImageMessageBody ecImgBody = new ECImageMessageBody();
		ecImgBody.setFileName(fileName);
		// For "a.png" the stored extension is "png".
		ecImgBody.setFileExt(getExtensionName(fileName));
		ecImgBody.setLocalUrl(path);

		return ecImgBody;
	}

	public static ECVoiceMessageBody sendVoiceMessage() {
		ECVoiceMessageBody msgBody = new ECVoiceMessageBody("");
		return msgBody;
	}

	/**
	 * 处理消息的发送包括文本消息，图片消息，和语音消息
	 */
	public static void handlerSendMessage(ECMessageBody msgBody) {
		// 获取消息管理器
		ECChatManager manager = ECDevice.getECChatManager();
		// Any body that is neither image nor voice is sent as text.
		ECMessage.Type type = ECMessage.Type.TXT;
		if (msgBody instanceof ECImageMessageBody) {
			type = ECMessage.Type.IMAGE;
		} else if (msgBody instanceof ECVoiceMessageBody) {
			type = ECMessage.Type.VOICE;
		}
		ECMessage msg = ECMessage.createECMessage(type);
		// 设置消息为该body
		msg.setBody(msgBody);

		manager.sendMessage(msg, listener);
	}

	/**
	 * 获取文件扩展名
	 */
	public static String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			// The dot must exist and not be the last character: "x.jpg" gives "jpg", while "x."
			// and "x" come back unchanged, as do null and "".
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}
}
