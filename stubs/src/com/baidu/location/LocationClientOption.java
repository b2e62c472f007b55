// Stand-in for the Baidu location request settings: keeps every value set.
package com.baidu.location;

public class LocationClientOption {

	public static final int GpsFirst = 1;

	public enum LocationMode {
		Device_Sensors
	}

	private boolean openGps;
	private boolean enableSimulateGps;
	private LocationMode locationMode;
	private String addrType = "";
	private String coorType = "";
	private int scanSpan;
	private String prodName = "";
	private int priority;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setEnableSimulateGps(boolean enable) {
		this.enableSimulateGps = enable;
	}

	public boolean isEnableSimulateGps() {
		return enableSimulateGps;
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public LocationMode getLocationMode() {
		return locationMode;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public String getAddrType() {
		return addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getCoorType() {
		return coorType;
	}

	/** Milliseconds between fixes; below 1000 means a single fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getProdName() {
		return prodName;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}
}
