// Stand-in for the Umeng share and sign-in service. Sharing only logs what would be shared
// (tag ShareStandIn). Sign-in answers from the system property kcsports.oauth.<platform>
// (platform name in lower case, e.g. kcsports.oauth.qq) which holds the uid.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UMSocialService {

	public static final String TAG = "ShareStandIn";

	private final SocializeConfig config = new SocializeConfig();
	private final Map<Class<?>, BaseShareContent> shareMedia = new LinkedHashMap<Class<?>, BaseShareContent>();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** Keeps one content per content type; a later one of the same type replaces the earlier. */
	public void setShareMedia(BaseShareContent content) {
		shareMedia.put(content.getClass(), content);
	}

	public List<BaseShareContent> getShareMedia() {
		return new ArrayList<BaseShareContent>(shareMedia.values());
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Log.i(TAG, "share panel, platforms " + config.getPlatforms());
		for (BaseShareContent content : shareMedia.values()) {
			Log.i(TAG, content.toString());
		}
	}

	/** Answers at once: onStart, then onComplete with "uid", or onError when no uid is set. */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		String uid = System.getProperty("kcsports.oauth." + platform.name().toLowerCase(Locale.US));
		if (uid == null) {
			listener.onError(new SocializeException("no account for " + platform), platform);
			return;
		}
		Bundle value = new Bundle();
		value.putString("uid", uid);
		listener.onComplete(value, platform);
	}
}
