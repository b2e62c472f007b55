/*
 * Shows one session's stored chat messages and sends typed text. While resumed, it saves the
 * session id as the chatting contact and marks the session read.
 * IMChattingHelper.onReceivedMessage reads that id to skip unread counting for this session, and
 * onPause clears it. It is registered as a report callback from onCreate to onDestroy. It reloads
 * the list from the database on resume, on each send, and when its session reports a message or a
 * send result.
 */
package com.dratanix.sports.yuntongxun.ui.chatting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.R;
import com.dratanix.sports.yuntongxun.commom.utils.ECPreferenceSettings;
import com.dratanix.sports.yuntongxun.commom.utils.ECPreferences;
import com.dratanix.sports.yuntongxun.core.ClientUser;
import com.dratanix.sports.yuntongxun.storage.ContactSqlManager;
import com.dratanix.sports.yuntongxun.storage.ConversationSqlManager;
import com.dratanix.sports.yuntongxun.storage.IMessageSqlManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat with one user or group (extra RECIPIENTS), titled by extra CONTACT_USER.
 */
public class ChattingActivity extends Activity implements IMChattingHelper.OnMessageReportCallback {
	public static final String RECIPIENTS = "recipients";
	public static final String CONTACT_USER = "contact_user";

	private String mRecipients;
	private EditText mInput;
	private ListView mListView;
	private final MessageAdapter mAdapter = new MessageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chatting);
		mRecipients = getIntent().getStringExtra(RECIPIENTS);
		String title = getIntent().getStringExtra(CONTACT_USER);
		((TextView) findViewById(R.id.im_chat_title)).setText(title != null ? title : mRecipients);
		mListView = (ListView) findViewById(R.id.im_chat_list);
		mListView.setAdapter(mAdapter);
		mInput = (EditText) findViewById(R.id.im_chat_input);
		findViewById(R.id.im_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		IMChattingHelper.addOnMessageReportCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setChattingContact(mRecipients);
		// Clears the unread count built up while the screen was away, before the list is drawn.
		ConversationSqlManager.setChattingSessionRead(mRecipients);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// An empty id matches no session, so messages for this chat count as unread again while
		// the screen is paused.
		setChattingContact("");
	}

	@Override
	protected void onDestroy() {
		IMChattingHelper.removeOnMessageReportCallback(this);
		super.onDestroy();
	}

	@Override
	public void onPushMessage(String sessionId) {
		// Callbacks fire for every session, so only this chat's id triggers a reload.
		if (mRecipients != null && mRecipients.equals(sessionId)) {
			ConversationSqlManager.setChattingSessionRead(mRecipients);
			refresh();
		}
	}

	private void send() {
		String text = mInput.getText().toString().trim();
		// Input that is only whitespace is dropped, and so is a send when there is no recipient
		// extra.
		if (text.length() == 0 || mRecipients == null) {
			return;
		}
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setTo(mRecipients);
		msg.setBody(new ECTextMessageBody(text));
		// sendECMessage stores the row before sending, so the refresh below already shows the new
		// message.
		IMChattingHelper.sendECMessage(msg);
		mInput.setText("");
		refresh();
	}

	private void refresh() {
		mAdapter.messages = mRecipients == null ? new ArrayList<ECMessage>()
				: IMessageSqlManager.queryIMessageList(mRecipients, false);
		mAdapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is last in id order.
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	private static void setChattingContact(String sessionId) {
		try {
			ECPreferences.savePreference(ECPreferenceSettings.SETTING_CHATTING_CONTACTID,
					sessionId == null ? "" : sessionId, true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}
	}

	private class MessageAdapter extends BaseAdapter {
		List<ECMessage> messages = new ArrayList<ECMessage>();

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public ECMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the database _id values that query() set on each message.
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView
					: LayoutInflater.from(ChattingActivity.this).inflate(R.layout.im_chatting_item, parent, false);
			ECMessage msg = getItem(position);
			ClientUser me = KCSportsAppManager.getClientUser();
			String from = msg.getForm();
			// Your own messages are labelled "我". Others show the sender's stored nickname when it
			// is not empty, and otherwise the raw sender id.
			if (me != null && me.getUserId().equals(from)) {
				from = "我";
			} else {
				String nick = ContactSqlManager.getNickname(from);
				if (nick != null && nick.length() > 0) {
					from = nick;
				}
			}
			((TextView) v.findViewById(R.id.im_chat_from)).setText(from);
			((TextView) v.findViewById(R.id.im_chat_text)).setText(IMChattingHelper.getDisplayText(msg));
			return v;
		}
	}
}
