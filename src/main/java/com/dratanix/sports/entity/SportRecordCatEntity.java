/*
 * Holds totals for one category: a string ID, four float totals and a boolean isCheck flag, each
 * with a direct getter and setter.
 */
package com.dratanix.sports.entity;

public class SportRecordCatEntity extends BaseEntity {

	private String CatId;

	private float CatTotalDistance;

	private float CatTotalHours;

	/**
	 * Although it holds a count, this is a float, so a whole number such as 3 reads back as 3.0.
	 */
	private float CatTotalTimes;

	private float CatTotalkaro;

	private boolean isCheck;

	public String getCatId() {
		return CatId;
	}

	public void setCatId(String value) {
		this.CatId = value;
	}

	/**
	 * The get-style name keeps the is prefix, so bean tools see a property called isCheck.
	 */
	public boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean value) {
		this.isCheck = value;
	}

	public float getCatTotalDistance() {
		return CatTotalDistance;
	}

	public void setCatTotalDistance(float value) {
		this.CatTotalDistance = value;
	}

	public float getCatTotalHours() {
		return CatTotalHours;
	}

	public void setCatTotalHours(float value) {
		this.CatTotalHours = value;
	}

	public float getCatTotalTimes() {
		return CatTotalTimes;
	}

	public void setCatTotalTimes(float value) {
		this.CatTotalTimes = value;
	}

	public float getCatTotalkaro() {
		return CatTotalkaro;
	}

	public void setCatTotalkaro(float catTotalkaro) {
		CatTotalkaro = catTotalkaro;
	}

}
