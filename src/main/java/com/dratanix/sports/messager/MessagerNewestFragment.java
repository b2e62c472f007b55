/*
 * Lists chat conversations read from ConversationSqlManager. The adapter always reads the
 * mConversations field, so refresh only swaps in a new list and notifies the adapter. Refresh runs
 * on resume, on each pushed message while the fragment is resumed, and from initDataLoad once the
 * view exists. Every refresh also asks the host, if it implements the listener, to recount unread
 * messages.
 */
package com.dratanix.sports.messager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dratanix.sports.BaseFragment;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.R;
import com.dratanix.sports.yuntongxun.storage.ContactSqlManager;
import com.dratanix.sports.yuntongxun.storage.ConversationSqlManager;
import com.dratanix.sports.yuntongxun.storage.GroupSqlManager;
import com.dratanix.sports.yuntongxun.ui.NoticeAdapter;
import com.dratanix.sports.yuntongxun.ui.chatting.IMChattingHelper;
import com.dratanix.sports.yuntongxun.ui.chatting.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat conversations, latest first; a tap opens the chat, a long press deletes it.
 */
public class MessagerNewestFragment extends BaseFragment implements IMChattingHelper.OnMessageReportCallback {

	/** The host recounts the unread badge. */
	public interface OnUpdateMsgUnreadCountsListener {
		void OnUpdateMsgUnreadCounts();
	}

	private static final String TAG = "Messager Newest Fragment";

	/**
	 * Set only when the host activity implements the interface; otherwise unread counts are never
	 * requested.
	 */
	private OnUpdateMsgUnreadCountsListener mAttachListener;
	private ListView mListView;
	private List<Conversation> mConversations = new ArrayList<Conversation>();
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mConversations.size();
		}

		@Override
		public Conversation getItem(int position) {
			return mConversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, as the list is replaced wholesale on each refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; only new ones are inflated.
			View v = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.im_conversation_item, parent, false);
			Conversation c = getItem(position);
			NoticeAdapter.bindRow(v, getName(c.getSessionId()), c);
			return v;
		}
	};

	public MessagerNewestFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnUpdateMsgUnreadCountsListener) {
			mAttachListener = (OnUpdateMsgUnreadCountsListener) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.im_messager_newest, container, false);
		mListView = (ListView) view.findViewById(R.id.im_conv_list);
		mListView.setEmptyView(view.findViewById(R.id.im_conv_empty));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String sessionId = mConversations.get(position).getSessionId();
				// The chat is opened with the same display name that the row shows.
				KCSportsAppManager.startChattingAction(getActivity(), sessionId, getName(sessionId));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The push callback is registered only between onResume and onPause, so no refresh runs
		// while the fragment is not resumed.
		IMChattingHelper.addOnMessageReportCallback(this);
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		IMChattingHelper.removeOnMessageReportCallback(this);
	}

	@Override
	public void onPushMessage(String sessionId) {
		refresh();
	}

	@Override
	protected void initDataLoad() {
		// Skipped before onCreateView; onResume will load the list then.
		if (mListView != null) {
			refresh();
		}
	}

	@Override
	protected void destoryDataLoad() {
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	private void refresh() {
		// Replaces the list reference rather than changing it, which the adapter sees because it
		// reads the field on each call.
		mConversations = ConversationSqlManager.getConversations(false);
		mAdapter.notifyDataSetChanged();
		if (mAttachListener != null) {
			mAttachListener.OnUpdateMsgUnreadCounts();
		}
	}

	/** The group name, the contact's nickname, or the session id. */
	private static String getName(String sessionId) {
		// Group names come first, so a session that is a group never shows a contact nickname.
		String name = GroupSqlManager.getGroupName(sessionId);
		if (name == null || name.length() == 0) {
			name = ContactSqlManager.getNickname(sessionId);
		}
		return name == null || name.length() == 0 ? sessionId : name;
	}
}
