/* Stand-in for the IM SDK: a voice body; only its file path travels. */
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECVoiceMessageBody extends ECMessageBody {
	private final String localUrl;

	public ECVoiceMessageBody(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}
}
