/*
 * Holds one contact's id, nickname, sex and phone numbers, filled either by the constructor or
 * from a ClientUser; sex stays 0 unless setClientUser runs.
 */
package com.dratanix.sports.yuntongxun.ui.contact;

import com.dratanix.sports.yuntongxun.core.ClientUser;
import com.dratanix.sports.yuntongxun.core.Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact: an IM user (contact id = user id) or a device contact with its numbers.
 */
public class ECContacts {
	private String contactid;
	private String nickname;
	private int sex;
	/**
	 * Created with the object and never replaced, so callers add numbers through the list that
	 * getPhoneList returns.
	 */
	private List<Phone> phoneList = new ArrayList<Phone>();

	public ECContacts() {
	}

	public ECContacts(String contactid, String nickname) {
		this.contactid = contactid;
		this.nickname = nickname;
	}

	public void setClientUser(ClientUser user) {
		contactid = user.getUserId();
		nickname = user.getUserName();
		sex = user.getSex();
	}

	public String getContactid() {
		return contactid;
	}

	public void setContactid(String contactid) {
		this.contactid = contactid;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public List<Phone> getPhoneList() {
		return phoneList;
	}
}
