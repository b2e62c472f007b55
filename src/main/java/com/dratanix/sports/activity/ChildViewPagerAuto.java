/*
 * A ViewPager for use inside another scrolling parent that keeps swipes to itself and turns short
 * taps into a page-click callback. onTouchEvent asks the parent not to intercept on down and move,
 * and treats an up within 20 px of the down point on both axes as a tap on the current page.
 */
package com.dratanix.sports.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPagerAuto extends ViewPager {

	PointF downP = new PointF();
	PointF curP = new PointF();
	OnSingleTouchListenerAuto onSingleTouchListener;

	public ChildViewPagerAuto(Context context) {
		super(context);
	}

	public ChildViewPagerAuto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so child views get touches first; paging happens only in onTouchEvent.
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isReturn = true;
		
		curP.x = ev.getX();
		curP.y = ev.getY();

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = ev.getX();
			downP.y = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		// E.g. down at (100,50) and up at (115,60) is a tap; an up at (130,50) moves 30 px and
		// goes to the pager, as do all down and move events.
		if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(downP.x - curP.x) < 20 && Math.abs(downP.y - curP.y) < 20) {
			onSingleTouch(getCurrentItem()); // 触发一次单击事件
		} else {
			isReturn = super.onTouchEvent(ev);
		}
		return isReturn;
	}

	public void onSingleTouch(int tag) {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(tag);
		}
	}

	public interface OnSingleTouchListenerAuto {
		void onSingleTouch(int tag);
	}

	public void setOnSingleTouchListener(OnSingleTouchListenerAuto onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}
}
