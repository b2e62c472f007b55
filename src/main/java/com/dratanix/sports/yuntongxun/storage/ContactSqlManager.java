/*
 * Reads and writes the im_contacts table of the current user's database, keyed by contact_id. A
 * single contact is written with replace, so it overwrites a stored row. The batch insert uses
 * ignore, so stored rows win. Both build their row through values().
 */
package com.dratanix.sports.yuntongxun.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratanix.sports.yuntongxun.ui.contact.ECContacts;

import java.util.ArrayList;

public class ContactSqlManager {

	public static boolean hasContact(String contactId) {
		// COUNT(*) always yields one row, and contact_id is the primary key, so the count here is
		// 0 or 1.
		return IMDatabase.queryInt("SELECT COUNT(*) FROM im_contacts WHERE contact_id = ?", contactId) > 0;
	}

	public static long insertContact(ECContacts contact) {
		return insertContact(contact, contact.getSex());
	}

	/** Adds or replaces the contact; sex 1 male, 2 female. */
	public static long insertContact(ECContacts contact, int sex) {
		return IMDatabase.get().insertWithOnConflict("im_contacts", null, values(contact, sex),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Adds the device contacts; a contact already known keeps its row. */
	public static void insertContacts(ArrayList<ECContacts> contacts) {
		SQLiteDatabase db = IMDatabase.get();
		// The batch runs in one transaction, so the rows commit together, and if an insert throws,
		// none of them are kept.
		db.beginTransaction();
		try {
			for (ECContacts c : contacts) {
				db.insertWithOnConflict("im_contacts", null, values(c, c.getSex()), SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The contact's nickname, or null. */
	public static String getNickname(String contactId) {
		Cursor c = IMDatabase.get().rawQuery("SELECT nickname FROM im_contacts WHERE contact_id = ?",
				new String[] { contactId });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	private static ContentValues values(ECContacts contact, int sex) {
		ContentValues v = new ContentValues();
		v.put("contact_id", contact.getContactid());
		v.put("nickname", contact.getNickname());
		v.put("sex", sex);
		return v;
	}
}
