/*
 * Lists the notice sessions from ConversationSqlManager.getConversations(true) and draws each row,
 * choosing a name for the session. The constructor loads the rows at once, and notifyChange()
 * reloads them. bindRow() is static and needs only a row view, a name and a conversation.
 */
package com.dratanix.sports.yuntongxun.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratanix.sports.R;
import com.dratanix.sports.yuntongxun.commom.utils.DateUtil;
import com.dratanix.sports.yuntongxun.storage.ContactSqlManager;
import com.dratanix.sports.yuntongxun.storage.ConversationSqlManager;
import com.dratanix.sports.yuntongxun.ui.chatting.IMChattingHelper;
import com.dratanix.sports.yuntongxun.ui.chatting.model.Conversation;

/**
 * The notice sessions, latest first.
 */
public class NoticeAdapter extends CCPListAdapter<Conversation> {

	public NoticeAdapter(Context context, OnListAdapterCallBackListener listener) {
		super(context, listener);
		notifyChange();
	}

	@Override
	public void notifyChange() {
		setData(ConversationSqlManager.getConversations(true));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.im_conversation_item, parent, false);
		Conversation c = getItem(position);
		String name;
		// The group notice session gets a fixed title. Other sessions show the stored nickname, or
		// the raw session id when the nickname is missing or empty.
		if (IMChattingHelper.NOTICE_SESSION.equals(c.getSessionId())) {
			name = "群组通知";
		} else {
			name = ContactSqlManager.getNickname(c.getSessionId());
			if (name == null || name.length() == 0) {
				name = c.getSessionId();
			}
		}
		bindRow(v, name, c);
		return v;
	}

	/** Fills an im_conversation_item row. */
	public static void bindRow(View row, String name, Conversation c) {
		((TextView) row.findViewById(R.id.im_conv_name)).setText(name);
		((TextView) row.findViewById(R.id.im_conv_content)).setText(c.getContent());
		((TextView) row.findViewById(R.id.im_conv_time)).setText(DateUtil.formatTime(c.getDateTime()));
		TextView unread = (TextView) row.findViewById(R.id.im_conv_unread);
		// The badge is hidden at zero: 3 unread shows "3", and 0 shows nothing.
		unread.setVisibility(c.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
		unread.setText(String.valueOf(c.getUnreadCount()));
	}
}
