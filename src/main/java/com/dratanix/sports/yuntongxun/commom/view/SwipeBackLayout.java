package com.dratanix.sports.yuntongxun.commom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of a screen that can be swiped back; the delegate decides and hears the gesture.
 */
public class SwipeBackLayout extends FrameLayout {

	public interface OnSwipeGestureDelegate {
		void onSwipeBack();

		void onDragging();

		void onCancel();

		boolean isEnableGesture();
	}

	public SwipeBackLayout(Context context) {
		super(context);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
