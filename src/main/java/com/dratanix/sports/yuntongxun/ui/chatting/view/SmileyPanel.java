/*
 * A vertical layout holding one EmojiGrid, built in the constructor; listeners pass straight
 * through to that grid.
 */
package com.dratanix.sports.yuntongxun.ui.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The panel under a text input; its one panel is the emoji grid.
 */
public class SmileyPanel extends LinearLayout {
	public static final String APP_PANEL_NAME_DEFAULT = "default";

	private final EmojiGrid mGrid;

	public SmileyPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mGrid = new EmojiGrid(context);
		addView(mGrid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setOnEmojiItemClickListener(EmojiGrid.OnEmojiItemClickListener listener) {
		mGrid.setOnEmojiItemClickListener(listener);
	}

	/** Shows the named panel. */
	public void swicthToPanel(String name) {
		// Equals is called on the constant, so a null name hides the grid without throwing, like
		// any name other than the default.
		mGrid.setVisibility(APP_PANEL_NAME_DEFAULT.equals(name) ? VISIBLE : GONE);
	}
}
