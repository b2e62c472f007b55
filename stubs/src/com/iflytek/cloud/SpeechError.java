// Stand-in for the iFlytek speech error (the stand-in synthesizer never fails).
package com.iflytek.cloud;

public class SpeechError extends Exception {

	public SpeechError(String message) {
		super(message);
	}
}
