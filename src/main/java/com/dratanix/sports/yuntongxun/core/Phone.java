package com.dratanix.sports.yuntongxun.core;

/**
 * One phone number of a contact.
 */
public class Phone {
	private final String phoneNum;

	public Phone(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoneNum() {
		return phoneNum;
	}
}
