/*
 * Loads the device contacts from ContactLogic.initContacts() on one daemon thread and swaps the
 * finished list into a volatile field. load() does not start a second thread while one is alive,
 * and stop() interrupts the running load and empties the list.
 */
package com.dratanix.sports.yuntongxun.core;

import com.dratanix.sports.yuntongxun.ui.contact.ContactLogic;
import com.dratanix.sports.yuntongxun.ui.contact.ECContacts;

/**
 * The device contacts, loaded in the background and kept in memory.
 */
public class ContactsCache {
	private static final ContactsCache INSTANCE = new ContactsCache();

	private volatile ECArrayLists<ECContacts> contacts = new ECArrayLists<ECContacts>();
	private Thread loader;

	public static ContactsCache getInstance() {
		return INSTANCE;
	}

	public synchronized void load() {
		if (loader != null && loader.isAlive()) {
			return;
		}
		loader = new Thread(new Runnable() {
			@Override
			public void run() {
				ECArrayLists<ECContacts> list = new ECArrayLists<ECContacts>();
				list.addAll(ContactLogic.initContacts());
				// A load that stop() interrupted must not replace the list stop() has just
				// emptied.
				if (!Thread.currentThread().isInterrupted()) {
					contacts = list;
				}
			}
		}, "ContactsCache");
		loader.setDaemon(true);
		loader.start();
	}

	/** Stops a running load and drops the cached contacts. */
	public synchronized void stop() {
		if (loader != null) {
			loader.interrupt();
			loader = null;
		}
		contacts = new ECArrayLists<ECContacts>();
	}
}
