// Stand-in for the Umeng WeChat sign-in/share handler (friends or moments).
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Activity activity, String appId, String appSecret) {
		super(appId, appSecret);
	}

	public void setToCircle(boolean toCircle) {
	}
}
