/* Stand-in for the IM SDK: a chat message. */
package com.yuntongxun.ecsdk;

public class ECMessage {
	public enum Type {
		/**
		 * Only three kinds exist here, while the IM SDK also has others, such as video, file and
		 * location messages.
		 */
		TXT, IMAGE, VOICE
	}

	private final Type type;
	private long id;
	private String msgId;
	private String form;
	private String to;
	private String sessionId;
	private String userData;
	private ECMessageBody body;
	private long msgTime;

	private ECMessage(Type type) {
		this.type = type;
	}

	public static ECMessage createECMessage(Type type) {
		return new ECMessage(type);
	}

	public Type getType() {
		return type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/** The sender. */
	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** The peer user, or the group for a group message. */
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public ECMessageBody getBody() {
		return body;
	}

	public void setBody(ECMessageBody body) {
		this.body = body;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}
}
