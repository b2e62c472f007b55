package com.dratanix.sports.yuntongxun.commom.utils;

/**
 * IM preference keys with their default values; the default also fixes the value's type.
 */
public enum ECPreferenceSettings {
	SETTINGS_FIRST_USE("com.dratanix.sports.im.first_use", Boolean.TRUE),
	SETTINGS_FULLY_EXIT("com.dratanix.sports.im.fully_exit", Boolean.FALSE),
	/** The auto-login account: ClientUser.toString(), "" when logged out. */
	SETTINGS_REGIST_AUTO("com.dratanix.sports.im.regist_auto", ""),
	/** The session of the chat on screen, "" when none. */
	SETTING_CHATTING_CONTACTID("com.dratanix.sports.im.chatting_contactid", "");

	private final String id;
	private final Object defaultValue;

	ECPreferenceSettings(String id, Object defaultValue) {
		this.id = id;
		this.defaultValue = defaultValue;
	}

	public String getId() {
		return id;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}
}
