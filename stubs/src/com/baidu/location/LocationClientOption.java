// Stand-in for the Baidu location request settings; the client reads only the scan span.
package com.baidu.location;

public class LocationClientOption {

	public static final int GpsFirst = 1;

	public enum LocationMode {
		Device_Sensors
	}

	private int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; below 1000 means a single fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setProdName(String prodName) {
	}

	public void setPriority(int priority) {
	}
}
