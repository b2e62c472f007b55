/* Stand-in for the IM SDK: a voice meeting. */
package com.yuntongxun.ecsdk.meeting;

import java.io.Serializable;

public class ECMeeting implements Serializable {
	private static final long serialVersionUID = 1L;

	private String meetingNo;
	private String meetingName;
	private int joined;

	public ECMeeting() {
	}

	public String getMeetingNo() {
		return meetingNo;
	}

	public void setMeetingNo(String meetingNo) {
		this.meetingNo = meetingNo;
	}

	public String getMeetingName() {
		return meetingName;
	}

	public void setMeetingName(String meetingName) {
		this.meetingName = meetingName;
	}

	/**
	 * Ignores the creator, which the SDK's meeting keeps.
	 */
	public void setCreator(String creator) {
	}

	public int getJoined() {
		return joined;
	}

	public void setJoined(int joined) {
		this.joined = joined;
	}
}
