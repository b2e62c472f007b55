// Stand-in for the Umeng platform sign-in handler base: holds the app key it is given.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	private final String appKey;

	public UMSsoHandler() {
		this(null, null);
	}

	public UMSsoHandler(String appId, String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}

	/** Nothing to register: there is no platform SDK behind the handler. */
	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
