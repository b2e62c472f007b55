/*
 * Holds one friend record as six string properties, each with a plain getter and setter. Nothing
 * is validated or derived, so each getter returns exactly what its setter last stored, or null if
 * the setter was never called.
 */
package com.dratanix.sports.entity;

/**
 * Adds only the friend fields below to whatever BaseEntity supplies.
 */
public class FriendEntity extends BaseEntity {

	private String FriendId;
	private String FriendName;
	private String FriendNick;
	private String FriendIcon;
	private String FriendMsg;
	private String FriendStatus;

	public String getFriendId() {
		return FriendId;
	}

	public void setFriendId(String value) {
		this.FriendId = value;
	}

	public String getFriendName() {
		return FriendName;
	}

	public void setFriendName(String value) {
		this.FriendName = value;
	}

	public String getFriendNick() {
		return FriendNick;
	}

	public void setFriendNick(String value) {
		this.FriendNick = value;
	}

	public String getFriendIcon() {
		return FriendIcon;
	}

	public void setFriendIcon(String value) {
		this.FriendIcon = value;
	}

	public String getFriendMsg() {
		return FriendMsg;
	}

	public void setFriendMsg(String value) {
		this.FriendMsg = value;
	}

	public String getFriendStatus() {
		return FriendStatus;
	}

	public void setFriendStatus(String value) {
		this.FriendStatus = value;
	}

}
