/*
 * Sends a friend request, with an editable greeting, to the user named by the sendto extra, and
 * can also start a story-mask update for athleteid. rightClick checks login and input, then hands
 * the request to the main activity and the application's message sender. It then broadcasts
 * isSendAddFriendRequest and finishes with RESULT_OK. ttHandler receives the mask result and
 * updates the application's myMaskTo flags.
 */
package com.dratanix.sports.myself;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;

public class MySelfRequestFriendsActivity extends BaseNormalActivity {

	// data

	// views
	private CheckBox chkMessage;
	private EditText txtMessage;
	private Button header_right;
	private String sendto;
	private String athleteid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_requestfriends_activity);
		mContext = this;
		init();
	}

	// 初始化
	private void init() {
		// Default to empty, but getStringExtra returns null for a missing extra, so after the
		// reads either field may be null; rightClick checks both for null and empty.
		sendto = "";
		athleteid = "";
		Intent intent = getIntent();
		if (null != intent) {
			try {
				sendto = intent.getStringExtra("sendto");
				athleteid = intent.getStringExtra("athleteid");
			} catch (Exception e) {
				KCSportsApplication.myToast("网络异常，请刷新重试！", 3000);
			}
		}
		((TextView) findViewById(R.id.header_title)).setText("我的好友");
		txtMessage = (EditText) findViewById(R.id.txtMessage);
		chkMessage = (CheckBox) findViewById(R.id.chkMessage);
		// Prefills the greeting with the user's nickname only for a signed-in user; otherwise the
		// field starts with the bare prefix.
		if (KCSportsApplication.currentUserInfo != null) {
			if (KCSportsApplication.currentUserInfo.isLoginState()) {
				txtMessage.setText("我是"
						+ KCSportsApplication.currentUserInfo.getAthleteNick());
			} else {
				txtMessage.setText("我是");
			}
		} else {
			txtMessage.setText("我是");
		}

		header_right = (Button) findViewById(R.id.header_right);
		header_right.setVisibility(View.VISIBLE);
		header_right.setText("发送");
	}

	/**
	 * Does nothing, and shows no message, unless a user is signed in, the trimmed greeting is not
	 * empty and sendto is set.
	 */
	public void rightClick(View v) {
		if (KCSportsApplication.currentUserInfo != null) {
			if (KCSportsApplication.currentUserInfo.isLoginState()) {
				if (!txtMessage.getText().toString().trim().equals("")
						&& null != sendto && !sendto.equals("")) {
					// The mask request runs only when the box is checked and athleteid is set. It
					// is started and not awaited, so the friend request below is sent and the
					// screen closes without waiting for its reply.
					if (chkMessage.isChecked() && athleteid != null
							&& !athleteid.equals("")) {
						String t_id = KCSportsApplication.currentUserInfo
								.getUserid();
						String f_id = athleteid;
						new KCSportsApplication.ShieldStoryInfo(ttHandler,
								t_id, f_id, "masklist_t").start();
					}
					// The trimmed greeting goes both to UpdateFRequest and to the sent message;
					// the broadcast then carries sendto under addfriend for receivers of
					// isSendAddFriendRequest.
					KCSportsApplication.mainActivity.UpdateFRequest(sendto,
							txtMessage.getText().toString().trim(),"1","0");
					KCSportsApplication.handleRequestFriendTextMessage(txtMessage
                            .getText().toString().trim(), sendto,
							"kcit_request*", "");
					setResult(RESULT_OK);
					Intent intent = new Intent();
					intent.setAction("isSendAddFriendRequest");
					intent.putExtra("msg", "已发送申请添加好友请求");
					intent.putExtra("addfriend", sendto);
					sendBroadcast(intent);
					finish();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void backClick(View v) {
		finish();
	}

	/**
	 * A first back press finishes and consumes the event; repeated back presses and other keys go
	 * to the superclass, and a null event returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (null != event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getRepeatCount() == 0) {
					finish();
					return true;
				}
				break;
			default:
				break;
			}
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	// handler
	private Handler ttHandler = new Handler() {
		// On 2001, msg.obj is read as a String result code: "1" and "2" set the isiph flag to "0"
		// and "1", and "3" and "4" set ishpi to "0" and "1". Other codes and message types change
		// nothing.
		public void handleMessage(Message msg) {
			String backValue = (String) msg.obj;
			switch (msg.what) {
			case 2001:
				if (backValue.equals("1")) {
					// 设为不关注他的故事
					KCSportsApplication.myMaskTo.setIsiph("0");
				} else if (backValue.equals("2")) {
					// 设为关注他的故事
					KCSportsApplication.myMaskTo.setIsiph("1");
				} else if (backValue.equals("3")) {
					// 设为不名TA看我的故事
					KCSportsApplication.myMaskTo.setIshpi("0");
				} else if (backValue.equals("4")) {
					// 设为名TA看我的故事
					KCSportsApplication.myMaskTo.setIshpi("1");
				}
				break;
			}
		}
	};
}
