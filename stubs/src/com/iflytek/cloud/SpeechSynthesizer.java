// Stand-in for the iFlytek speech synthesizer: speaking writes the text to the log
// (tag SpeechStandIn) and reports begin and completion at once.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

	public static final String TAG = "SpeechStandIn";

	private final Map<String, String> parameters = new HashMap<String, String>();

	private SpeechSynthesizer() {
	}

	/** The engine is ready at once: the listener gets onInit(0) before this returns. */
	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			listener.onInit(0);
		}
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		Log.i(TAG, text);
		if (listener != null) {
			listener.onSpeakBegin();
			listener.onCompleted(null);
		}
		return 0;
	}
}
