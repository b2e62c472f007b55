/*
 * Adds a category name, a type string and an int count to SportSnapshotEntity. The getters drop
 * the underscore, so _catName is read through getCatName().
 */
package com.dratanix.sports.entity;

/**
 * 总的运动汇总信息类
 */
public class SportRecordSummaryEntity extends SportSnapshotEntity {

	private String _catName;
	private int _times;
	private String _type;

	public String getCatName() {
		return this._catName;
	}

	public void setCatName(String value) {
		this._catName = value;
	}

	public String getType() {
		return _type;
	}

	public void setType(String value) {
		this._type = value;
	}

	public int getTimes() {
		return this._times;
	}

	public void setTimes(int value) {
		this._times = value;
	}

}
