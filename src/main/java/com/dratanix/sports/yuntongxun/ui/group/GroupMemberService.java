package com.dratanix.sports.yuntongxun.ui.group;

import com.dratanix.sports.yuntongxun.storage.GroupMemberSqlManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

/**
 * Group membership changes, kept on the server and in the local member table.
 */
public class GroupMemberService {

	/** Invites the members into the group; once the server agrees they are stored locally. */
	public static void inviteMembers(String groupId, String declare, ECGroupManager.InvitationMode mode,
			String[] members) {
		ECDevice.getECGroupManager().inviteJoinGroup(groupId, declare, members, mode,
				new ECGroupManager.OnInviteJoinGroupListener() {
					@Override
					public void onInviteJoinGroupComplete(ECError error, String groupId, String[] members) {
						if (error.errorCode == 200) {
							GroupMemberSqlManager.insertGroupMembers(groupId, members);
						}
					}
				});
	}
}
