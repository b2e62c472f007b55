/*
 * Base class for the entities that extend it. It adds two String fields, backValue and backInfo,
 * with plain accessors, and makes every subclass Serializable.
 */
package com.dratanix.sports.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

	private String backValue;

	private String backInfo;

	public String getBackValue() {
		return backValue;
	}

	public void setBackValue(String backValue) {
		this.backValue = backValue;
	}

	public String getBackInfo() {
		return backInfo;
	}

	public void setBackInfo(String backInfo) {
		this.backInfo = backInfo;
	}

}
