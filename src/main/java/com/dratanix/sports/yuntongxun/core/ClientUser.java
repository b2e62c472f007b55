/*
 * Holds the IM user's identity, credentials and profile, and converts them to and from a JSON
 * object text. toString writes each field under its own name and the auth type as its enum name.
 * from reads the same keys: missing strings become null (the id becomes empty), missing numbers
 * become 0 and a missing auth type becomes NORMAL_AUTH. Only the user id is set by the
 * constructor; the rest come from setters or from from.
 */
package com.dratanix.sports.yuntongxun.core;

import com.yuntongxun.ecsdk.ECInitParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in IM user. toString() is the saved form that from(String) reads back.
 */
public class ClientUser {
	private String userId;
	private String userName;
	private String appKey;
	private String appToken;
	private String icon;
	private String password;
	private ECInitParams.LoginAuthType loginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;
	/** 1 male, 2 female, 0 unknown. */
	private int sex;
	private long birth;
	private int pVersion;
	private String signature;

	public ClientUser(String userId) {
		this.userId = userId;
	}

	/** Reads a user back from its toString(); an unreadable text gives a user with no id. */
	public static ClientUser from(String text) {
		// Starts with an empty id, so unparsable text yields a user with an empty id.
		ClientUser u = new ClientUser("");
		try {
			JSONObject o = new JSONObject(text);
			// Without a fallback, optString gives an empty string for a missing key, while the
			// other strings fall back to null.
			u.userId = o.optString("userId");
			u.userName = o.optString("userName", null);
			u.appKey = o.optString("appKey", null);
			u.appToken = o.optString("appToken", null);
			u.icon = o.optString("icon", null);
			u.password = o.optString("password", null);
			// valueOf throws IllegalArgumentException on an unknown name; the catch below then
			// keeps the fields read so far, and sex, birth, pVersion and signature stay 0 or null.
			u.loginAuthType = ECInitParams.LoginAuthType.valueOf(o.optString("loginAuthType", "NORMAL_AUTH"));
			u.sex = o.optInt("sex");
			u.birth = o.optLong("birth");
			u.pVersion = o.optInt("pVersion");
			u.signature = o.optString("signature", null);
		} catch (JSONException e) {
			// no saved user
		} catch (IllegalArgumentException e) {
			// unknown auth type: keep the default
		}
		return u;
	}

	@Override
	public String toString() {
		try {
			// Putting a null value removes the key in org.json, so null fields are left out of the
			// text and read back as null.
			return new JSONObject().put("userId", userId).put("userName", userName).put("appKey", appKey)
					.put("appToken", appToken).put("icon", icon).put("password", password)
					.put("loginAuthType", loginAuthType.name()).put("sex", sex).put("birth", birth)
					.put("pVersion", pVersion).put("signature", signature).toString();
		} catch (JSONException e) {
			// toString cannot throw a checked exception, so the JSONException is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public ECInitParams.LoginAuthType getLoginAuthType() {
		return loginAuthType;
	}

	public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
		this.loginAuthType = loginAuthType;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setBirth(long birth) {
		this.birth = birth;
	}

	public void setpVersion(int pVersion) {
		this.pVersion = pVersion;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
