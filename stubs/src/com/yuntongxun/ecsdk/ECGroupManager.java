/* Stand-in for the IM SDK: groups kept by the IM relay. */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECGroup;

import org.json.JSONObject;

public class ECGroupManager {
	public enum InvitationMode {
		/**
		 * Only forced pull exists here, while the IM SDK also has a mode in which invitees must
		 * confirm.
		 */
		FORCE_PULL
	}

	public interface OnCreateGroupListener {
		void onCreateGroupComplete(ECError error, ECGroup group);
	}

	public interface OnDeleteGroupListener {
		void onDeleteGroupComplete(ECError error, String groupId);
	}

	public interface OnJoinGroupListener {
		void onJoinGroupComplete(ECError error, String groupId);
	}

	public interface OnInviteJoinGroupListener {
		void onInviteJoinGroupComplete(ECError error, String groupId, String[] members);
	}

	ECGroupManager() {
	}

	public void createGroup(final ECGroup group, final OnCreateGroupListener listener) {
		ECDevice.call("/group/create", new ECDevice.Reply() {
			@Override
			public void onReply(ECError error, JSONObject json) {
				if (error.errorCode == 200) {
					group.setGroupId(json.optString("groupId"));
				}
				if (listener != null) {
					listener.onCreateGroupComplete(error, group);
				}
			}
		}, "user", ECDevice.userId(), "owner", group.getOwner(), "name", group.getName(),
				"declare", group.getDeclare(), "discuss", String.valueOf(group.isDiscuss()));
	}

	public void deleteGroup(final String groupId, final OnDeleteGroupListener listener) {
		ECDevice.call("/group/delete", new ECDevice.Reply() {
			@Override
			public void onReply(ECError error, JSONObject json) {
				if (listener != null) {
					listener.onDeleteGroupComplete(error, groupId);
				}
			}
		}, "user", ECDevice.userId(), "groupId", groupId);
	}

	/** Code 590017: already a member. */
	public void joinGroup(final String groupId, String declare, final OnJoinGroupListener listener) {
		ECDevice.call("/group/join", new ECDevice.Reply() {
			@Override
			public void onReply(ECError error, JSONObject json) {
				if (listener != null) {
					listener.onJoinGroupComplete(error, groupId);
				}
			}
		}, "user", ECDevice.userId(), "groupId", groupId, "declare", declare);
	}

	public void inviteJoinGroup(final String groupId, String declare, final String[] members,
			InvitationMode mode, final OnInviteJoinGroupListener listener) {
		StringBuilder list = new StringBuilder();
		for (String m : members) {
			list.append(list.length() > 0 ? "," : "").append(m);
		}
		ECDevice.call("/group/invite", new ECDevice.Reply() {
			@Override
			public void onReply(ECError error, JSONObject json) {
				if (listener != null) {
					listener.onInviteJoinGroupComplete(error, groupId, members);
				}
			}
		}, "user", ECDevice.userId(), "groupId", groupId, "declare", declare, "members", list.toString(),
				"mode", String.valueOf(mode));
	}
}
