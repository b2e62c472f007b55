/*
 * Draws a list of strings as a wheel and turns vertical drags into index changes. The adapter
 * supplies the items. setCurrentItem is the one path that moves the index and calls listeners, and
 * drags go through it, while setAdapter only clamps the index. onMeasure sizes the wheel from the
 * longest item and the label, and onDraw paints the items around mCurrentItem.
 */
package com.dratanix.sports.util.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the current item sits in the middle between two lines, with
 * VISIBLE_ITEMS / 2 neighbours above and below. Dragging moves the current item by one per item
 * height. The label is drawn after the current item's text.
 */
public class WheelView extends View {

	/**
	 * Odd so that the current item has the same number of rows, two, above and below it.
	 */
	static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_HEIGHT_DP = 36;

	/**
	 * Listeners run synchronously inside setCurrentItem, in the order they were added.
	 */
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mItemHeight;
	private WheelAdapter mAdapter;
	private int mCurrentItem;
	private String mLabel;
	private float mDownY;
	/**
	 * Index at ACTION_DOWN; each move is measured from here rather than from the previous move, so
	 * rounding never accumulates.
	 */
	private int mDownItem;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemHeight = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	/** Keeps the current index, clamped to the new items, without notifying listeners. */
	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// With a shorter adapter, index 7 against 5 items becomes 4, and the listeners are not
		// told.
		mCurrentItem = clamp(mCurrentItem);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Moves to index (clamped to the items) and notifies the changing listeners if it moved. */
	public void setCurrentItem(int index) {
		index = clamp(index);
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		invalidate();
		// Iterates over a copy, so a listener that adds listeners during the call does not disturb
		// this loop.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private int clamp(int index) {
		// With no adapter or no items, count() - 1 is -1 and every index clamps to 0.
		return Math.max(0, Math.min(index, count() - 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For items of up to 4 characters and a 1-character label, the width is 7 text sizes; the
		// +2 leaves room around the text.
		int chars = (mAdapter == null ? 0 : mAdapter.getMaximumLength()) + (mLabel == null ? 0 : mLabel.length()) + 2;
		int width = (int) (chars * mPaint.getTextSize());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		mPaint.setColor(0xffdddddd);
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
		// Offset from a row's center to the baseline that centers the glyphs vertically.
		float baseline = -(mPaint.ascent() + mPaint.descent()) / 2f;
		int half = VISIBLE_ITEMS / 2;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= count()) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (i == 0 && mLabel != null) {
				text = text + mLabel;
			}
			mPaint.setColor(i == 0 ? 0xff333333 : 0xffaaaaaa);
			canvas.drawText(text == null ? "" : text, centerX, centerY + i * mItemHeight + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mDownItem = mCurrentItem;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging up by 1.6 item heights rounds to 2 and advances two items; dragging down
			// lowers the index.
			int delta = Math.round((mDownY - event.getY()) / mItemHeight);
			setCurrentItem(mDownItem + delta);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ending a drag leaves the index where the last move put it, with no snapping or
			// fling.
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** Items from a list of strings; null gives no items. */
	static class ItemsAdapter implements WheelAdapter {
		private final List<String> mItems;

		ItemsAdapter(List<String> items) {
			// A null list becomes an empty one, so count and getItem need no null checks.
			mItems = items == null ? new ArrayList<String>() : items;
		}

		@Override
		public int getItemsCount() {
			return mItems.size();
		}

		@Override
		public String getItem(int index) {
			// Out-of-range indexes give null instead of throwing.
			return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
		}

		@Override
		public int getMaximumLength() {
			int max = 0;
			for (String item : mItems) {
				if (item != null) {
					max = Math.max(max, item.length());
				}
			}
			return max;
		}
	}
}
