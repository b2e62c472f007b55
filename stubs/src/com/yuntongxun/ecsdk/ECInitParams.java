/* Stand-in for the IM SDK: log-in parameters. */
package com.yuntongxun.ecsdk;

public class ECInitParams {
	public enum LoginAuthType {
		NORMAL_AUTH
	}

	public enum LoginMode {
		AUTO, FORCE_LOGIN
	}

	private String userid;
	private String appKey;
	private String token;
	private LoginAuthType authType = LoginAuthType.NORMAL_AUTH;
	private LoginMode mode = LoginMode.AUTO;

	/**
	 * These parameters are never checked here, while the IM SDK's parameters offer validate()
	 * before log-in.
	 */
	public static ECInitParams createParams() {
		return new ECInitParams();
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public LoginAuthType getAuthType() {
		return authType;
	}

	public void setAuthType(LoginAuthType authType) {
		this.authType = authType;
	}

	public LoginMode getMode() {
		return mode;
	}

	public void setMode(LoginMode mode) {
		this.mode = mode;
	}
}
