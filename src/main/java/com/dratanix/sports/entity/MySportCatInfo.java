/*
 * Holds totals for one sport category, keeping the ID, distance, hours and count all as strings,
 * so callers must parse them before doing arithmetic.
 */
package com.dratanix.sports.entity;

public class MySportCatInfo {

	private String sport_catid; // 运动大项ID

	private String total_distance; // 运动大项总距离

	private String total_hours; // 运动大项总时间

	private String total_times; // 运动大项总次数

	/**
	 * Leaves all four fields null; fill them with the setters or use the four-argument constructor
	 * instead.
	 */
	public MySportCatInfo() {

	}

	public MySportCatInfo(String sport_catid, String total_distance, String total_hours, String total_times) {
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

	public String getTotal_distance() {
		return total_distance;
	}

	public void setTotal_distance(String total_distance) {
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
	 * Lists the four fields in declaration order, and a field that was never set prints as the
	 * word null.
	 */
	@Override
	public String toString() {
		return "MySportCatInfo [sport_catid=" + sport_catid + ", total_distance=" + total_distance + ", total_hours="
				+ total_hours + ", total_times=" + total_times + "]";
	}

}
