package com.dratanix.sports.yuntongxun.ui.chatting.model;

/**
 * One row of the conversation list: a chat, or a notice session, with its last message.
 */
public class Conversation {
	private final String sessionId;
	private final boolean notice;
	private final String userData;
	private final String content;
	private final long dateTime;
	private final int unreadCount;

	public Conversation(String sessionId, boolean notice, String userData, String content, long dateTime,
			int unreadCount) {
		this.sessionId = sessionId;
		this.notice = notice;
		this.userData = userData;
		this.content = content;
		this.dateTime = dateTime;
		this.unreadCount = unreadCount;
	}

	public String getSessionId() {
		return sessionId;
	}

	public boolean isNotice() {
		return notice;
	}

	/** The user data of the last message. */
	public String getUserData() {
		return userData;
	}

	/** The text of the last message. */
	public String getContent() {
		return content;
	}

	public long getDateTime() {
		return dateTime;
	}

	public int getUnreadCount() {
		return unreadCount;
	}
}
