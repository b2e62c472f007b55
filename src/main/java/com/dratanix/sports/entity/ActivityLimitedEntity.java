/*
 * Holds one activity's participation limits, all as plain strings tied to an ActivityId, with a
 * getter and setter per field and no validation or conversion. Through BaseEntity it also carries
 * backValue and backInfo and is Serializable.
 */
package com.dratanix.sports.entity;

public class ActivityLimitedEntity extends BaseEntity {
	/**
	 * Ties these limits to an activity. Nothing here checks that it is set before the other fields
	 * are read.
	 */
	private String ActivityId;

	private String Limited_Sex;

	/**
	 * Age and weight limits come in 1/2 pairs stored as text. Any numeric range check, including
	 * which of the pair is the lower bound, is left to the reader, since a String field accepts
	 * null, empty or non-numeric input.
	 */
	private String Limited_Age1;

	private String Limited_Age2;

	private String Limited_Weight1;

	private String Limited_Weight2;

	private String Limited_Distance;

	private String Limited_Hours;

	/**
	 * The three category fields are independent slots. Nothing orders them, fills them in sequence
	 * or removes duplicates among them.
	 */
	private String Limited_Cat1;

	private String Limited_Cat2;

	private String Limited_Cat3;

	/**
	 * The field is spelled Limited_level while its accessors use Limited_Level. Mapping by field
	 * name and mapping by getter name therefore see different property names.
	 */
	private String Limited_level;

	private String Limited_Role;

	private String Limited_Viped;

	private String Limited_Attended;

	public String getActivityId() {
		return ActivityId;
	}

	public void setActivityId(String Value) {
		ActivityId = Value;
	}

	public String getLimited_Sex() {
		return Limited_Sex;
	}

	public void setLimited_Sex(String Value) {
		Limited_Sex = Value;
	}

	public String getLimited_Age1() {
		return Limited_Age1;
	}

	public void setLimited_Age1(String Value) {
		Limited_Age1 = Value;
	}

	public String getLimited_Age2() {
		return Limited_Age2;
	}

	public void setLimited_Age2(String Value) {
		Limited_Age2 = Value;
	}

	public String getLimited_Weight1() {
		return Limited_Weight1;
	}

	public void setLimited_Weight1(String value) {
		Limited_Weight1 = value;
	}

	public String getLimited_Weight2() {
		return Limited_Weight2;
	}

	public void setLimited_Weight2(String value) {
		Limited_Weight2 = value;
	}

	public String getLimited_Distance() {
		return Limited_Distance;
	}

	public void setLimited_Distance(String Value) {
		Limited_Distance = Value;
	}

	public String getLimited_Hours() {
		return Limited_Hours;
	}

	public void setLimited_Hours(String Value) {
		Limited_Hours = Value;
	}

	public String getLimited_Cat1() {
		return Limited_Cat1;
	}

	public void setLimited_Cat1(String Value) {
		Limited_Cat1 = Value;
	}

	public String getLimited_Cat2() {
		return Limited_Cat2;
	}

	public void setLimited_Cat2(String Value) {
		Limited_Cat2 = Value;
	}

	public String getLimited_Cat3() {
		return Limited_Cat3;
	}

	public void setLimited_Cat3(String Value) {
		Limited_Cat3 = Value;
	}

	public String getLimited_Level() {
		return Limited_level;
	}

	public void setLimited_Level(String Value) {
		Limited_level = Value;
	}

	public String getLimited_Role() {
		return Limited_Role;
	}

	public void setLimited_Role(String Value) {
		Limited_Role = Value;
	}

	public String getLimited_Viped() {
		return Limited_Viped;
	}

	public void setLimited_Viped(String Value) {
		Limited_Viped = Value;
	}

	public String getLimited_Attended() {
		return Limited_Attended;
	}

	public void setLimited_Attended(String Value) {
		Limited_Attended = Value;
	}

}
