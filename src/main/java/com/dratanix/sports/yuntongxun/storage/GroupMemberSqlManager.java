/*
 * Adds the members of a group to im_group_members in one transaction. The (group_id, member_id)
 * primary key plus CONFLICT_IGNORE drop members already stored, so a second call with the same
 * array adds nothing.
 */
package com.dratanix.sports.yuntongxun.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class GroupMemberSqlManager {

	public static void insertGroupMembers(String groupId, String[] members) {
		SQLiteDatabase db = IMDatabase.get();
		db.beginTransaction();
		try {
			for (String m : members) {
				ContentValues v = new ContentValues();
				v.put("group_id", groupId);
				v.put("member_id", m);
				db.insertWithOnConflict("im_group_members", null, v, SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
