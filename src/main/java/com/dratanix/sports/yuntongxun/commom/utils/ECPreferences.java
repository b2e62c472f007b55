/*
 * Writes IM settings into one private SharedPreferences file and checks each value against its
 * ECPreferenceSettings default first.
 */
package com.dratanix.sports.yuntongxun.commom.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratanix.sports.KCSportsAppManager;

import java.io.InvalidClassException;

public class ECPreferences {
	private static final String NAME = "com.dratanix.sports_im";

	public static SharedPreferences getSharedPreferences() {
		return KCSportsAppManager.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Saves a value of the setting's default type; commitNow writes it at once, else in the
	 * background.
	 */
	public static void savePreference(ECPreferenceSettings setting, Object value, boolean commitNow)
			throws InvalidClassException {
		Object def = setting.getDefaultValue();
		// A Boolean setting rejects a String and a String setting rejects a Boolean, and null
		// always throws.
		if (value == null || !def.getClass().isInstance(value)) {
			throw new InvalidClassException(setting.getId(), "expected a " + def.getClass().getSimpleName());
		}
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		// A value that passed the check and is not a Boolean has the default's class, which for
		// the shown settings is String.
		if (value instanceof Boolean) {
			editor.putBoolean(setting.getId(), (Boolean) value);
		} else {
			editor.putString(setting.getId(), (String) value);
		}
		if (commitNow) {
			// commit writes synchronously before returning; apply returns at once and writes in
			// the background.
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
