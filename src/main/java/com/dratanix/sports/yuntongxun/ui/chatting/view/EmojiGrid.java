/*
 * Shows the emoji strings from EmoticonUtil in a seven-column grid with one delete cell added
 * after them. Each tap becomes a call on one listener: the last cell reports a delete, and any
 * other cell reports its position and text.
 */
package com.dratanix.sports.yuntongxun.ui.chatting.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.dratanix.sports.yuntongxun.commom.utils.EmoticonUtil;

import java.util.List;

/**
 * A grid of the emoji with a delete key last.
 */
public class EmojiGrid extends GridView {
	private static final String DEL = "\u232B";

	public interface OnEmojiItemClickListener {
		void onEmojiItemClick(int emojiid, String emojiName);

		void onEmojiDelClick();
	}

	/**
	 * Read at tap time, so it may be set after construction; while it is null, taps do nothing.
	 */
	private OnEmojiItemClickListener mListener;

	public EmojiGrid(Context context) {
		super(context);
		setNumColumns(7);
		EmoticonUtil.initEmoji();
		final List<String> items = EmoticonUtil.getEmojis();
		items.add(DEL);
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener == null) {
					return;
				}
				// The delete cell was appended last, so its index is size minus one; with 20 emoji
				// it sits at 20.
				if (position == items.size() - 1) {
					mListener.onEmojiDelClick();
				} else {
					mListener.onEmojiItemClick(position, items.get(position));
				}
			}
		});
	}

	public void setOnEmojiItemClickListener(OnEmojiItemClickListener listener) {
		mListener = listener;
	}
}
