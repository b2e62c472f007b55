/*
 * Lists the messages of the notice session IMChattingHelper.NOTICE_SESSION. Each refresh marks
 * that session read, reloads its messages from the local store and tells the adapter. A refresh
 * runs on every resume and whenever IMChattingHelper reports a push for that session. The screen
 * registers for those reports when created and unregisters when destroyed, so a closed screen gets
 * no more calls.
 */
package com.dratanix.sports.yuntongxun.ui.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.R;
import com.dratanix.sports.yuntongxun.commom.utils.DateUtil;
import com.dratanix.sports.yuntongxun.storage.ConversationSqlManager;
import com.dratanix.sports.yuntongxun.storage.IMessageSqlManager;
import com.dratanix.sports.yuntongxun.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The system notices about groups (session "10089"), oldest first.
 */
public class GroupNoticeActivity extends Activity implements IMChattingHelper.OnMessageReportCallback {
	private List<ECMessage> mNotices = new ArrayList<ECMessage>();
	/**
	 * Reads mNotices on every call, so refresh can swap in a new list as long as it then calls
	 * notifyDataSetChanged.
	 */
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mNotices.size();
		}

		@Override
		public ECMessage getItem(int position) {
			return mNotices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The message id doubles as the row id.
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when given one; each row shows the message time and its
			// display text.
			View v = convertView != null ? convertView
					: LayoutInflater.from(GroupNoticeActivity.this).inflate(R.layout.im_chatting_item, parent, false);
			ECMessage msg = getItem(position);
			((TextView) v.findViewById(R.id.im_chat_from)).setText(DateUtil.formatTime(msg.getMsgTime()));
			((TextView) v.findViewById(R.id.im_chat_text)).setText(IMChattingHelper.getDisplayText(msg));
			return v;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_group_notice);
		((ListView) findViewById(R.id.im_notice_list)).setAdapter(mAdapter);
		IMChattingHelper.addOnMessageReportCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onDestroy() {
		IMChattingHelper.removeOnMessageReportCallback(this);
		super.onDestroy();
	}

	@Override
	public void onPushMessage(String sessionId) {
		// Pushes for other sessions are ignored.
		if (IMChattingHelper.NOTICE_SESSION.equals(sessionId)) {
			refresh();
		}
	}

	private void refresh() {
		ConversationSqlManager.setChattingSessionUserDatraRead(IMChattingHelper.NOTICE_SESSION);
		// Replaces the list object rather than filling it, which the adapter tolerates because it
		// reads the field each time.
		mNotices = IMessageSqlManager.queryIMessageList(IMChattingHelper.NOTICE_SESSION, true);
		mAdapter.notifyDataSetChanged();
	}
}
