/*
 * Describes one medal with four string properties and an int field, hasMedal. Every accessor reads
 * or writes a single field with no checks.
 */
package com.dratanix.sports.entity;

public class MedalEntity extends BaseEntity {

	private String MedalId;
	private String MedalTitle;
	private String MedalImage;
	private String MedalImageGrey;
	/**
	 * As a primitive int this reads 0 until set, rather than null like the string fields above.
	 */
	private int hasMedal;

	public String getMedalId() {
		return MedalId;
	}

	public void setMedalId(String value) {
		this.MedalId = value;
	}

	public String getMedalTitle() {
		return MedalTitle;
	}

	public void setMedalTitle(String value) {
		this.MedalTitle = value;
	}

	public String getMedalImage() {
		return MedalImage;
	}

	public void setMedalImage(String value) {
		this.MedalImage = value;
	}

	public String getMedalImageGrey() {
		return MedalImageGrey;
	}

	public void setMedalImageGrey(String value) {
		this.MedalImageGrey = value;
	}

	public int getHasMedal() {
		return hasMedal;
	}

	public void setHasMedal(int value) {
		this.hasMedal = value;
	}

}
