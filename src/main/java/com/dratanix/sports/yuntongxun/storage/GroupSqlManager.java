package com.dratanix.sports.yuntongxun.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yuntongxun.ecsdk.im.ECGroup;

public class GroupSqlManager {

	/**
	 * Adds or replaces a group. isJoin: the user is a member; isMuted: its unread messages do not
	 * count in the badge; isDismissed: the group no longer exists.
	 */
	public static long insertGroup(ECGroup group, boolean isJoin, boolean isMuted, boolean isDismissed) {
		ContentValues v = new ContentValues();
		v.put("group_id", group.getGroupId());
		v.put("name", group.getName());
		v.put("declared", group.getDeclare());
		v.put("owner", group.getOwner());
		v.put("discuss", group.isDiscuss() ? 1 : 0);
		v.put("joined", isJoin ? 1 : 0);
		v.put("muted", isMuted ? 1 : 0);
		v.put("dismissed", isDismissed ? 1 : 0);
		return IMDatabase.get().insertWithOnConflict("im_groups", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The group's name, or null when the group is unknown. */
	public static String getGroupName(String groupId) {
		Cursor c = IMDatabase.get().rawQuery("SELECT name FROM im_groups WHERE group_id = ?", new String[] { groupId });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
