/*
 * Joins a voice meeting passed in the intent and leaves it when the screen is destroyed. onCreate
 * reads the meeting and then either trusts its joined flag or asks the SDK to join. The join
 * callback and onDestroy share mJoined, which decides whether an exit is sent. The exit button
 * only finishes the screen, so leaving through it goes through onDestroy.
 */
package com.dratanix.sports.yuntongxun.ui.meeting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dratanix.sports.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.meeting.ECMeeting;

/**
 * A voice meeting: joins it (unless already joined), shows its number and state, and leaves it
 * when the screen closes.
 */
public class VoiceMeetingActivity extends Activity {
	public static final String EXTRA_MEETING = "com.dratanix.sports.yuntongxun.Meeting";
	public static final String EXTRA_MEETING_PASS = "com.dratanix.sports.yuntongxun.Meeting_Pass";
	public static final String EXTRA_MEETING_JOIN = "com.dratanix.sports.yuntongxun.Meeting_Join";

	private ECMeeting mMeeting;
	private TextView mState;
	/**
	 * True once the meeting is known to be joined; onDestroy exits only when it is set.
	 */
	private boolean mJoined;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_voice_meeting);
		mState = (TextView) findViewById(R.id.im_meeting_state);
		findViewById(R.id.im_meeting_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMeeting = (ECMeeting) getIntent().getSerializableExtra(EXTRA_MEETING);
		// Without a meeting nothing is joined, so mJoined stays false and onDestroy sends no exit.
		if (mMeeting == null) {
			mState.setText("没有会议");
			return;
		}
		((TextView) findViewById(R.id.im_meeting_name)).setText(mMeeting.getMeetingName());
		((TextView) findViewById(R.id.im_meeting_no)).setText(mMeeting.getMeetingNo());
		boolean callIn = getIntent().getBooleanExtra(EXTRA_MEETING_JOIN, false);
		// A meeting already marked joined (getJoined() is 1) is not joined again unless the caller
		// asked for a call-in through EXTRA_MEETING_JOIN.
		if (!callIn && mMeeting.getJoined() == 1) {
			mJoined = true;
			mState.setText("已加入");
			return;
		}
		mState.setText("正在加入…");
		ECDevice.getECMeetingManager().joinMeetingByType(mMeeting.getMeetingNo(),
				getIntent().getStringExtra(EXTRA_MEETING_PASS), ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
				new ECMeetingManager.OnCreateOrJoinMeetingListener() {
					@Override
					public void onCreateOrJoinMeeting(ECError error, String meetingNo) {
						// If the screen was destroyed before the answer came, onDestroy saw
						// mJoined false and sent no exit, so a successful join is left here
						// instead.
						if (isDestroyed()) {
							// closed while joining: leave again
							if (error.errorCode == 200) {
								ECDevice.getECMeetingManager().exitMeeting(meetingNo);
							}
							return;
						}
						if (error.errorCode == 200) {
							mJoined = true;
							// Keeps the number the server returned, which onDestroy uses for the
							// exit.
							mMeeting.setMeetingNo(meetingNo);
							mMeeting.setJoined(1);
							((TextView) findViewById(R.id.im_meeting_no)).setText(meetingNo);
							mState.setText("已加入");
						} else {
							mState.setText("加入失败 (" + error.errorCode + ")");
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		if (mJoined) {
			ECDevice.getECMeetingManager().exitMeeting(mMeeting.getMeetingNo());
		}
		super.onDestroy();
	}
}
