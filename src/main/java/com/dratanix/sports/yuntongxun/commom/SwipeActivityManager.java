/*
 * Declares only the SwipeListener callback type; the class itself holds no state.
 */
package com.dratanix.sports.yuntongxun.commom;

/**
 * Swipe-back notifications between stacked screens.
 */
public class SwipeActivityManager {

	public interface SwipeListener {
		void onScrollParent(float scrollPercent);

		void notifySettle(boolean open, int openState);
	}
}
