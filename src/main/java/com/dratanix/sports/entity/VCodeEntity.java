/*
 * Carries a vcode reply made of backValue, backInfo, createdate, vcode and minutes, all kept as
 * unparsed strings and filled either by the full constructor or by setters.
 */
package com.dratanix.sports.entity;

public class VCodeEntity{
	private String backValue;
	private String backInfo;
	private String createdate;
	private String vcode;
	private String minutes;
	/**
	 * Leaves every field null until its setter runs.
	 */
	public VCodeEntity() {
	}
	/**
	 * All five parameters are Strings, so swapping two arguments still compiles; pass them in the
	 * declared order.
	 */
	public VCodeEntity(String backValue, String backInfo, String createdate,
			String vcode, String minutes) {
		super();
		this.backValue = backValue;
		this.backInfo = backInfo;
		this.createdate = createdate;
		this.vcode = vcode;
		this.minutes = minutes;
	}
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
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getVcode() {
		return vcode;
	}
	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
	public String getMinutes() {
		return minutes;
	}
	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}
	
	
	
}
