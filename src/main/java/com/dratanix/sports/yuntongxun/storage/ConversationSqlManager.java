package com.dratanix.sports.yuntongxun.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratanix.sports.yuntongxun.ui.chatting.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversations: one per chat session and one per notice session, with the last message and
 * the unread count.
 */
public class ConversationSqlManager {
	/** Puts the last message on the session, adding one unread when addUnread is set. */
	public static void updateSession(String sessionId, boolean notice, String userData, String content,
			long time, boolean addUnread) {
		SQLiteDatabase db = IMDatabase.get();
		String[] key = { sessionId, notice ? "1" : "0" };
		db.beginTransaction();
		try {
			int unread = IMDatabase.queryInt(
					"SELECT unread FROM im_conversations WHERE session_id = ? AND notice = ?", key);
			ContentValues v = new ContentValues();
			v.put("session_id", sessionId);
			v.put("notice", notice ? 1 : 0);
			v.put("user_data", userData);
			v.put("content", content);
			v.put("time", time);
			v.put("unread", unread + (addUnread ? 1 : 0));
			db.insertWithOnConflict("im_conversations", null, v, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Clears the unread count of the chat session. */
	public static void setChattingSessionRead(String sessionId) {
		setRead(sessionId, false);
	}

	/** Clears the unread count of the notice session. */
	public static void setChattingSessionUserDatraRead(String sessionId) {
		setRead(sessionId, true);
	}

	/** The chat sessions, or the notice sessions, latest first. */
	public static List<Conversation> getConversations(boolean notice) {
		List<Conversation> list = new ArrayList<Conversation>();
		Cursor c = IMDatabase.get().rawQuery("SELECT session_id, user_data, content, time, unread"
				+ " FROM im_conversations WHERE notice = ? ORDER BY time DESC", new String[] { notice ? "1" : "0" });
		try {
			while (c.moveToNext()) {
				list.add(new Conversation(c.getString(0), notice, c.getString(1), c.getString(2), c.getLong(3),
						c.getInt(4)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static void setRead(String sessionId, boolean notice) {
		ContentValues v = new ContentValues();
		v.put("unread", 0);
		IMDatabase.get().update("im_conversations", v, "session_id = ? AND notice = ?",
				new String[] { sessionId, notice ? "1" : "0" });
	}
}
