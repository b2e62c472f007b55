// Stand-in for the iFlytek speech service entry: nothing to register, no audio engine.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
