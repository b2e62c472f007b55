/*
 * Holds totals for one sport category. The ID, hours and count are strings while total_distance is
 * a float, so only distance can be used in arithmetic without parsing.
 */
package com.dratanix.sports.entity;

public class SportCatInfoEntity {

	private String sport_catid; // 运动大项ID

	private float total_distance; // 运动大项总距离

	private String total_hours; // 运动大项总时间

	private String total_times; // 运动大项总次数

	/**
	 * With this constructor the strings start null and total_distance starts at 0.0.
	 */
	public SportCatInfoEntity() {

	}

	public SportCatInfoEntity(String sport_catid, float total_distance, String total_hours, String total_times) {
		this.sport_catid = sport_catid;
		this.total_distance = total_distance;
		this.total_hours = total_hours;
		this.total_times = total_times;
	}

	public String getSport_catid() {
		return sport_catid;
	}

	public void setSport_catid(String sport_catid) {
		this.sport_catid = sport_catid;
	}

	public float getTotal_distance() {
		return total_distance;
	}

	public void setTotal_distance(float total_distance) {
		this.total_distance = total_distance;
	}

	public String getTotal_hours() {
		return total_hours;
	}

	public void setTotal_hours(String total_hours) {
		this.total_hours = total_hours;
	}

	public String getTotal_times() {
		return total_times;
	}

	public void setTotal_times(String total_times) {
		this.total_times = total_times;
	}

	/**
	 * Prints the float with Java's default formatting, so a distance set to 5 shows as 5.0.
	 */
	@Override
	public String toString() {
		return "SportCatInfoEntity [sport_catid=" + sport_catid + ", total_distance=" + total_distance + ", total_hours=" + total_hours
				+ ", total_times=" + total_times + "]";
	}

}
