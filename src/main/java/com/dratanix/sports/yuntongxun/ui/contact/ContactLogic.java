package com.dratanix.sports.yuntongxun.ui.contact;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.yuntongxun.core.Phone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device contacts.
 */
public class ContactLogic {

	/** Every device contact with its phone numbers; empty without the permission. */
	public static ArrayList<ECContacts> initContacts() {
		Map<String, ECContacts> byId = new LinkedHashMap<String, ECContacts>();
		Cursor c = null;
		try {
			c = KCSportsAppManager.getContext().getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (c != null && c.moveToNext()) {
				String id = c.getString(0);
				ECContacts contact = byId.get(id);
				if (contact == null) {
					contact = new ECContacts(null, c.getString(1));
					byId.put(id, contact);
				}
				if (c.getString(2) != null) {
					// Accounts hold the plain national number: separators and a +86 / 0086 prefix go.
					contact.getPhoneList().add(new Phone(c.getString(2).replaceAll("[^0-9+]", "").replaceFirst("^(\\+|00)86", "")));
				}
			}
		} catch (SecurityException e) {
			// READ_CONTACTS not granted
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return new ArrayList<ECContacts>(byId.values());
	}

	/** Keeps the contacts with a number and gives each its first number as contact id. */
	public static ArrayList<ECContacts> converContacts(ArrayList<ECContacts> contacts) {
		ArrayList<ECContacts> result = new ArrayList<ECContacts>();
		if (contacts == null) {
			return result;
		}
		for (ECContacts c : contacts) {
			if (!c.getPhoneList().isEmpty() && c.getPhoneList().get(0).getPhoneNum().length() > 0) {
				c.setContactid(c.getPhoneList().get(0).getPhoneNum());
				result.add(c);
			}
		}
		return result;
	}
}
