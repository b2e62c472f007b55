/*
 * Holds one located point, a date string plus latitude and longitude, read and written through
 * getCatLat and getCatLng rather than accessors named after the fields.
 */
package com.dratanix.sports.entity;

public class ActivityLocationEntity extends BaseEntity {

	private String Datex;

	/**
	 * Unset coordinates stay 0.0, which cannot be told apart from a real zero.
	 */
	private double lat;

	private double lng;

	public String getDatex() {
		return Datex;
	}

	public void setDatex(String value) {
		Datex = value;
	}

	public double getCatLat() {
		return lat;
	}

	public void setCatLat(double value) {
		lat = value;
	}

	public double getCatLng() {
		return lng;
	}

	public void setCatLng(double value) {
		lng = value;
	}

}
