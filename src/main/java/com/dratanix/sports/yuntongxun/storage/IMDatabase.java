/*
 * Opens one SQLite file per IM user and hands its writable database to the storage managers. get()
 * reads the current user on each call. When that id differs from the one it opened, it closes the
 * old helper and opens the new user's file, whose tables onCreate builds on first open. queryInt
 * wraps get() for queries that return a single number.
 */
package com.dratanix.sports.yuntongxun.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.yuntongxun.core.ClientUser;

/**
 * The IM tables; each IM user has a database of its own.
 */
final class IMDatabase extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static IMDatabase sOpen;
	private static String sUser;

	private IMDatabase(Context context, String name) {
		super(context, name, null, VERSION);
	}

	/** The database of the current IM user. */
	static synchronized SQLiteDatabase get() {
		ClientUser u = KCSportsAppManager.getClientUser();
		// A missing user, or a user with no id, falls back to an empty id rather than failing.
		String user = u == null || u.getUserId() == null ? "" : u.getUserId();
		if (sOpen == null || !user.equals(sUser)) {
			if (sOpen != null) {
				sOpen.close();
			}
			// Characters other than letters, digits and _.@- become underscores, so the id "a b/c"
			// opens im_a_b_c.db.
			sOpen = new IMDatabase(KCSportsAppManager.getContext(),
					"im_" + user.replaceAll("[^A-Za-z0-9_.@-]", "_") + ".db");
			sUser = user;
		}
		return sOpen.getWritableDatabase();
	}

	/** The first column of the first row as an int, 0 when there is none. */
	static int queryInt(String sql, String... args) {
		Cursor c = get().rawQuery(sql, args);
		try {
			// A query with no rows gives 0, so a missing row and a stored 0 look the same to
			// callers.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE im_contacts (contact_id TEXT PRIMARY KEY, nickname TEXT, sex INTEGER)");
		db.execSQL("CREATE TABLE im_conversations (session_id TEXT, notice INTEGER, user_data TEXT,"
				+ " content TEXT, time INTEGER, unread INTEGER, PRIMARY KEY (session_id, notice))");
		db.execSQL("CREATE TABLE im_messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT,"
				+ " session_id TEXT, notice INTEGER, sender TEXT, receiver TEXT, type TEXT, text TEXT,"
				+ " user_data TEXT, time INTEGER, box INTEGER, state INTEGER)");
		db.execSQL("CREATE TABLE im_groups (group_id TEXT PRIMARY KEY, name TEXT, declared TEXT, owner TEXT,"
				+ " discuss INTEGER, joined INTEGER, muted INTEGER, dismissed INTEGER)");
		db.execSQL("CREATE TABLE im_group_members (group_id TEXT, member_id TEXT, PRIMARY KEY (group_id, member_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
