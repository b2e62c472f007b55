package com.dratanix.sports.VoiceIo;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.dratanix.sports.KCSportsApplication;

/**
 * The team walkie-talkie room: while a room is joined the audio is in communication mode, and the
 * microphone and speakerphone follow the calls below. Leaving restores the audio as it was.
 */
public class VoiceUtils {
	private static final String TAG = "VoiceUtils";

	private static String currentRoom;
	private static int currentUid;
	private static int savedMode;
	private static boolean savedSpeakerphone;
	private static boolean savedMicMute;

	private static AudioManager getAudioManager() {
		Context context = KCSportsApplication.mContext;
		if (context == null) {
			return null;
		}
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/** Joins the room as uid; returns 0 when joined, -1 for no room name, -2 without audio. */
	public static synchronized int createVoiceRoom(String room, int uid) {
		if (room == null || room.trim().length() == 0) {
			return -1;
		}
		AudioManager am = getAudioManager();
		if (am == null) {
			return -2;
		}
		if (currentRoom != null) {
			leaveVoiceRoom();
		}
		savedMode = am.getMode();
		savedSpeakerphone = am.isSpeakerphoneOn();
		savedMicMute = am.isMicrophoneMute();
		try {
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);
		} catch (SecurityException e) {
			Log.w(TAG, "cannot switch audio mode", e);
		}
		currentRoom = room;
		currentUid = uid;
		Log.i(TAG, "joined room " + room + " as " + uid);
		return 0;
	}

	/** Leaves the current room, if any, and restores the audio settings. */
	public static synchronized void leaveVoiceRoom() {
		if (currentRoom == null) {
			return;
		}
		AudioManager am = getAudioManager();
		if (am != null) {
			am.setMicrophoneMute(savedMicMute);
			am.setSpeakerphoneOn(savedSpeakerphone);
			try {
				am.setMode(savedMode);
			} catch (SecurityException e) {
				Log.w(TAG, "cannot restore audio mode", e);
			}
		}
		Log.i(TAG, "left room " + currentRoom + " as " + currentUid);
		currentRoom = null;
		currentUid = 0;
	}

	/** Mutes or unmutes this phone's microphone in the room. */
	public static synchronized void muteMyself(boolean mute) {
		AudioManager am = getAudioManager();
		if (currentRoom != null && am != null) {
			am.setMicrophoneMute(mute);
		}
	}

	/** Plays the room through the loudspeaker or the earpiece. */
	public static synchronized void setEnableSpeakPhone(boolean enable) {
		AudioManager am = getAudioManager();
		if (currentRoom != null && am != null) {
			am.setSpeakerphoneOn(enable);
		}
	}
}
