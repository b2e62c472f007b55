/* Stand-in for the IM SDK: voice meetings kept by the IM relay. */
package com.yuntongxun.ecsdk;

import org.json.JSONObject;

public class ECMeetingManager {
	public enum ECMeetingType {
		MEETING_MULTI_VOICE
	}

	public interface OnCreateOrJoinMeetingListener {
		void onCreateOrJoinMeeting(ECError error, String meetingNo);
	}

	ECMeetingManager() {
	}

	/** Joins the meeting with that number; an empty number creates a new one. */
	public void joinMeetingByType(final String meetingNo, String password, ECMeetingType type,
			final OnCreateOrJoinMeetingListener listener) {
		ECDevice.call("/meeting/join", new ECDevice.Reply() {
			@Override
			public void onReply(ECError error, JSONObject json) {
				if (listener != null) {
					listener.onCreateOrJoinMeeting(error, json.optString("meetingNo", meetingNo));
				}
			}
		}, "user", ECDevice.userId(), "meetingNo", meetingNo, "password", password, "type", String.valueOf(type));
	}

	public void exitMeeting(String meetingNo) {
		ECDevice.call("/meeting/exit", null, "user", ECDevice.userId(), "meetingNo", meetingNo);
	}
}
