/* Stand-in for the IM SDK: a group. */
package com.yuntongxun.ecsdk.im;

public class ECGroup {
	public enum Scope {
		NORMAL
	}

	public enum Permission {
		NONE
	}

	private String groupId;
	private String name;
	private String declare;
	private String owner;
	private boolean isDiscuss;

	public ECGroup() {
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeclare() {
		return declare;
	}

	public void setDeclare(String declare) {
		this.declare = declare;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Ignores the scope, and setPermission ignores the permission; the SDK's group keeps both
	 * values.
	 */
	public void setScope(Scope scope) {
	}

	public void setPermission(Permission permission) {
	}

	public boolean isDiscuss() {
		return isDiscuss;
	}

	public void setIsDiscuss(boolean isDiscuss) {
		this.isDiscuss = isDiscuss;
	}
}
