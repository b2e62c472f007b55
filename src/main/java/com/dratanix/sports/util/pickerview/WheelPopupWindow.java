package com.dratanix.sports.util.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A full-width popup: a bar with a confirm button above a row of wheels. Confirm calls
 * onConfirm and dismisses; a touch outside dismisses without it.
 */
abstract class WheelPopupWindow extends PopupWindow {

	private final LinearLayout mWheelRow;

	WheelPopupWindow(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
				dismiss();
			}
		});
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.END);
		bar.setBackgroundColor(0xffeeeeee);
		bar.addView(confirm);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mWheelRow = new LinearLayout(context);
		root.addView(mWheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** Adds a wheel at the end of the row; all wheels share the width equally. */
	WheelView addWheel() {
		WheelView wheel = new WheelView(getContentView().getContext());
		mWheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	abstract void onConfirm();
}
