// Stand-in for a Baidu location fix. Address fields are empty: there is no reverse geocoder.
package com.baidu.location;

public class BDLocation {

	/** Loc type of a satellite fix. */
	public static final int TypeGpsLocation = 61;

	private double latitude;
	private double longitude;
	private float speed;
	private int locType;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** Speed as given in the track line. */
	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public String getAddrStr() {
		return "";
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getCountry() {
		return "";
	}
}
