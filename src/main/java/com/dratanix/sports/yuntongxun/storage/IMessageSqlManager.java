/*
 * Writes ECMessage objects into im_messages, rebuilds them from rows, and sums unread counts from
 * im_conversations. A sent message gets a row with BOX_OUT and STATE_SENDING, and
 * setIMessageSendStatus later moves it to STATE_OK or STATE_FAILED. queryFailedMessages picks up
 * the failed sent rows. Reads go through query(), which maps the COLUMNS list back onto a message.
 */
package com.dratanix.sports.yuntongxun.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored messages, sent and received.
 */
public class IMessageSqlManager {
	public static final int BOX_IN = 1;
	public static final int BOX_OUT = 2;
	public static final int STATE_SENDING = 0;
	public static final int STATE_OK = 1;
	public static final int STATE_FAILED = 2;

	/**
	 * query() reads these columns by position, from 0 for _id to 8 for time, so any change to this
	 * order must be matched there.
	 */
	private static final String COLUMNS = "_id, msg_id, session_id, sender, receiver, type, text, user_data, time";

	/** Stores the message; text is the body's text, file name or file path. Returns the row id. */
	public static long insertIMessage(ECMessage msg, String text, boolean notice, int box, int state) {
		ContentValues v = new ContentValues();
		v.put("msg_id", msg.getMsgId());
		v.put("session_id", msg.getSessionId());
		v.put("notice", notice ? 1 : 0);
		v.put("sender", msg.getForm());
		v.put("receiver", msg.getTo());
		// The enum name is stored so that query() can turn it back into a type with valueOf.
		v.put("type", msg.getType().name());
		v.put("text", text);
		v.put("user_data", msg.getUserData());
		v.put("time", msg.getMsgTime());
		v.put("box", box);
		v.put("state", state);
		// SQLiteDatabase.insert returns -1 when the row cannot be written.
		return IMDatabase.get().insert("im_messages", null, v);
	}

	public static void setIMessageSendStatus(long rowId, int state) {
		ContentValues v = new ContentValues();
		v.put("state", state);
		IMDatabase.get().update("im_messages", v, "_id = ?", new String[] { String.valueOf(rowId) });
	}

	/** The messages of a chat session, or of a notice session, oldest first. */
	public static List<ECMessage> queryIMessageList(String sessionId, boolean notice) {
		// _id grows with each insert, so ordering by it gives insertion order.
		return query("SELECT " + COLUMNS + " FROM im_messages WHERE session_id = ? AND notice = ? ORDER BY _id",
				sessionId, notice ? "1" : "0");
	}

	/** The sent messages the relay did not take. */
	public static List<ECMessage> queryFailedMessages() {
		return query("SELECT " + COLUMNS + " FROM im_messages WHERE box = ? AND state = ? ORDER BY _id",
				String.valueOf(BOX_OUT), String.valueOf(STATE_FAILED));
	}

	/** Unread messages of all sessions. */
	public static int qureyAllSessionUnreadCount() {
		// Counts chat sessions and notice sessions alike.
		return IMDatabase.queryInt("SELECT SUM(unread) FROM im_conversations");
	}

	/** Unread messages of the muted groups. */
	public static int getUnNotifyUnreadCount() {
		// The join keeps only chat sessions whose id is a stored group with muted set. For
		// example, unread counts of 2 and 3 in two muted groups give 5.
		return IMDatabase.queryInt("SELECT SUM(c.unread) FROM im_conversations c JOIN im_groups g"
				+ " ON c.session_id = g.group_id WHERE c.notice = 0 AND g.muted = 1");
	}

	private static List<ECMessage> query(String sql, String... args) {
		List<ECMessage> list = new ArrayList<ECMessage>();
		Cursor c = IMDatabase.get().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				ECMessage.Type type;
				try {
					// A stored type name that matches no enum constant is read as a text message,
					// so one bad row does not fail the whole list.
					type = ECMessage.Type.valueOf(c.getString(5));
				} catch (IllegalArgumentException e) {
					type = ECMessage.Type.TXT;
				}
				ECMessage msg = ECMessage.createECMessage(type);
				msg.setId(c.getLong(0));
				msg.setMsgId(c.getString(1));
				msg.setSessionId(c.getString(2));
				msg.setForm(c.getString(3));
				msg.setTo(c.getString(4));
				String text = c.getString(6);
				// The text column fills the body that matches the type: an image's file name, a
				// voice body built from it, or plain text.
				if (type == ECMessage.Type.IMAGE) {
					ECImageMessageBody body = new ECImageMessageBody();
					body.setFileName(text);
					msg.setBody(body);
				} else if (type == ECMessage.Type.VOICE) {
					msg.setBody(new ECVoiceMessageBody(text));
				} else {
					msg.setBody(new ECTextMessageBody(text));
				}
				msg.setUserData(c.getString(7));
				msg.setMsgTime(c.getLong(8));
				list.add(msg);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
