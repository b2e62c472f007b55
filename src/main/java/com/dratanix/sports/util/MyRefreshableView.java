/*
 * Adds pull-to-refresh above a list child. Touches pass to the children until a downward move past
 * the touch slop begins while the list is at its top. onInterceptTouchEvent then takes the
 * gesture, and onTouchEvent shows the header and, on a release past the pull distance, runs
 * refresh. mRefreshing blocks new drags until finishRefreshing clears it, and the header's
 * last-update line reads the time that finishRefreshing stored under the listener's id.
 */
package com.dratanix.sports.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout whose layout children (a list) sit below a header made here. Dragging
 * down by at least PULL_DISTANCE_DP while the list is at its top calls onRefresh on a new
 * background thread; the header stays until finishRefreshing. The id keys the last refresh time,
 * kept in SharedPreferences, which the header shows.
 */
public class MyRefreshableView extends LinearLayout {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	/**
	 * Converted to pixels by screen density in the constructor, so at density 2 a release needs 96
	 * pixels of downward travel.
	 */
	static final int PULL_DISTANCE_DP = 48;
	private static final String PREFS = "refreshable_view";

	private final TextView mHeader;
	private final int mTouchSlop;
	private final int mPullDistance;
	private PullToRefreshListener mListener;
	/**
	 * Forms part of the preference key, so views given different ids keep separate last-refresh
	 * times.
	 */
	private int mId;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private float mDownY;

	public MyRefreshableView(Context context) {
		this(context, null);
	}

	public MyRefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mHeader.setPadding(pad, pad, pad, pad);
		mHeader.setVisibility(GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	/** Hides the header and records the refresh time. Call on the UI thread. */
	public void finishRefreshing() {
		// A time is recorded only when a refresh actually ran, so calling this while idle leaves
		// the shown time unchanged.
		if (mRefreshing) {
			prefs().edit().putLong("updated_at" + mId, System.currentTimeMillis()).apply();
		}
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first AbsListView child is checked, and with no such child or an empty list
	 * dragging is allowed. The list counts as at its top when its first item is shown and is not
	 * scrolled above the list's top padding.
	 */
	private boolean isListAtTop() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AbsListView) {
				AbsListView list = (AbsListView) child;
				View first = list.getChildAt(0);
				return first == null
						|| (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
			}
		}
		return true;
	}

	private boolean startDrag(float dy) {
		// dy must exceed the touch slop so that a tap or a small jitter is not taken as a pull;
		// upward moves give a negative dy and never start one.
		return !mRefreshing && mListener != null && dy > mTouchSlop && isListAtTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mBeingDragged = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mBeingDragged) {
			mBeingDragged = startDrag(ev.getY() - mDownY);
		}
		// Once this is true the layout takes the rest of the gesture, and later events go to
		// onTouchEvent.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Measured from the ACTION_DOWN point; for ACTION_DOWN itself the point is reset below.
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mBeingDragged = false;
			// Returning true keeps the gesture coming here when no child took the down event.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				mBeingDragged = startDrag(dy);
			}
			if (mBeingDragged) {
				mHeader.setVisibility(VISIBLE);
				mHeader.setText((dy >= mPullDistance ? "释放立即刷新" : "下拉可以刷新") + lastUpdated());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				// A cancel, or a release short of the pull distance, hides the header without
				// refreshing.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy >= mPullDistance) {
					refresh();
				} else {
					mHeader.setVisibility(GONE);
				}
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	private String lastUpdated() {
		long time = prefs().getLong("updated_at" + mId, 0);
		if (time == 0) {
			return "";
		}
		return "\n上次更新于" + DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
				DateUtils.MINUTE_IN_MILLIS);
	}

	private void refresh() {
		mRefreshing = true;
		mHeader.setVisibility(VISIBLE);
		mHeader.setText("正在刷新...");
		// Copied to a final local so the thread calls the listener that was set at release, even
		// if setOnRefreshListener replaces it later; onRefresh runs off the UI thread.
		final PullToRefreshListener listener = mListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.onRefresh();
			}
		}).start();
	}
}
