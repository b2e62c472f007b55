// Stand-in for the Umeng QQ sign-in/share handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	private String targetUrl;

	/**
	 * Ignores the activity, which the Umeng handler uses to open QQ.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(appId, appKey);
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
