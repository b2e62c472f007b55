// Stand-in for the iFlytek speech synthesizer: speaking writes the text to the log
// (tag SpeechStandIn) and reports begin and completion at once.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechSynthesizer {

	public static final String TAG = "SpeechStandIn";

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
		return true;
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
