/*
 * Pairs a level ID with a level name, both strings stored and returned unchanged by their
 * accessors.
 */
package com.dratanix.sports.entity;

public class SportLevelEntity extends BaseEntity {

	private String LevelId;
	private String LevelName;

	public String getLevelId() {
		return LevelId;
	}

	public void setLevelId(String value) {
		this.LevelId = value;
	}

	public String getLevelName() {
		return LevelName;
	}

	public void setLevelName(String value) {
		this.LevelName = value;
	}

}
