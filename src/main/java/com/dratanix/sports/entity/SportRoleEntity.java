/*
 * Describes one role with a string ID, name and RoleCss, plus an int count.
 */
package com.dratanix.sports.entity;

public class SportRoleEntity extends BaseEntity {

	private String RoleId;
	private String RoleName;
	private String RoleCss;
	private int mans;

	public String getRoleId() {
		return RoleId;
	}

	public void setRoleId(String value) {
		this.RoleId = value;
	}

	public String getRoleName() {
		return RoleName;
	}

	public void setRoleName(String value) {
		this.RoleName = value;
	}

	public String getRoleCss() {
		return RoleCss;
	}

	public void setRoleCss(String value) {
		this.RoleCss = value;
	}

	/**
	 * The field mans is exposed as getRoleMans and setRoleMans, so bean tools see a property
	 * roleMans, not mans.
	 */
	public int getRoleMans() {
		return mans;
	}

	public void setRoleMans(int value) {
		this.mans = value;
	}

}
