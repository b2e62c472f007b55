/*
 * Holds one accessory's id, title, two image strings, brief text and a list of BlueToothEntity
 * items, through plain getters and setters that store and return the given references.
 */
package com.dratanix.sports.entity;

import java.util.List;

public class AccessoryEntity extends BaseEntity {
	private String AccessoryId;
	private String AccessoryTitle;
	private String AccessoryImage;
	private String AccessoryImageBig;
	private String AccessoryBrief;
	/**
	 * setList keeps the caller's list itself, so later changes made through either reference are
	 * seen by both.
	 */
	private List<BlueToothEntity> list;

	public String getAccessoryId() {
		return this.AccessoryId;
	}
	public void setAccessoryId(String value) {
		this.AccessoryId = value;
	}
	public String getAccessoryTitle() {
		return this.AccessoryTitle;
	}
	public void setAccessoryTitle(String value) {
		this.AccessoryTitle = value;
	}
	public String getAccessoryImage() {
		return this.AccessoryImage;
	}
	public void setAccessoryImage(String value) {
		this.AccessoryImage = value;
	}
	public String getAccessoryImageBig() {
		return this.AccessoryImageBig;
	}
	public void setAccessoryImageBig(String value) {
		this.AccessoryImageBig = value;
	}
	public String getAccessoryBrief() {
		return this.AccessoryBrief;
	}
	public void setAccessoryBrief(String value) {
		this.AccessoryBrief = value;
	}

	public List<BlueToothEntity> getList() {
		return list;
	}
	public void setList(List<BlueToothEntity> list) {
		this.list = list;
	}

}
