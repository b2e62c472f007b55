// Stand-in for the Umeng share/sign-in settings: keeps the platforms set.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	private List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** No sign-in screen is ever opened, so no request code belongs to a handler: always null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(platforms));
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}
}
