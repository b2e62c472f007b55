package com.dratanix.sports.yuntongxun.ui.chatting.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * An EditText that hands out its input connection, so a panel can type into it.
 */
public class EmojiconEditText extends EditText {
	private InputConnection mInputConnection;

	public EmojiconEditText(Context context) {
		super(context);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		mInputConnection = super.onCreateInputConnection(outAttrs);
		return mInputConnection;
	}

	/** The connection of the input method, or one made for this view when there is none. */
	public InputConnection getInputConnection() {
		if (mInputConnection == null) {
			onCreateInputConnection(new EditorInfo());
		}
		if (mInputConnection == null) {
			mInputConnection = new BaseInputConnection(this, true);
		}
		return mInputConnection;
	}
}
