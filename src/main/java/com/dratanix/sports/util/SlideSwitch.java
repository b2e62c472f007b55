/*
 * Draws a two-state switch and toggles it when a touch is released. onTouchEvent turns each
 * ACTION_UP into performClick, which flips mOpen, redraws and tells the listener. onDraw takes the
 * track color and the knob side from mOpen and the corner radii from mShape.
 */
package com.dratanix.sports.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn as a track with a knob. A tap (or performClick) flips it and calls the
 * listener's open() or close(); setState changes it without calling the listener.
 */
public class SlideSwitch extends View {

	/** Square-cornered track and knob. */
	public static final int SHAPE_RECT = 1;
	/** Fully rounded track with a round knob. */
	public static final int SHAPE_CIRCLE = 2;

	public interface SlideListener {
		void open();

		void close();
	}

	private static final int COLOR_ON = 0xff4cd964;
	private static final int COLOR_OFF = 0xffcccccc;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mShape = SHAPE_RECT;
	private boolean mOpen;
	private SlideListener mListener;

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/**
	 * Any value other than SHAPE_CIRCLE draws the rectangular style, since onDraw tests only for
	 * SHAPE_CIRCLE.
	 */
	public void setShapeType(int shapeType) {
		mShape = shapeType;
		invalidate();
	}

	public void setState(boolean open) {
		mOpen = open;
		invalidate();
	}

	public void setSlideListener(SlideListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// The superclass call keeps any OnClickListener and accessibility click handling working
		// alongside the toggle.
		super.performClick();
		mOpen = !mOpen;
		invalidate();
		if (mListener != null) {
			if (mOpen) {
				mListener.open();
			} else {
				mListener.close();
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Consuming every event, ACTION_DOWN included, is what lets the view receive the later
		// ACTION_UP.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 by 28 dp, which resolveSize overrides when the parent sets an exact size or
		// a smaller limit.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// For a track 56 pixels high, the circle shape uses radius 28, a full pill, and the rect
		// shape uses 5.6.
		float radius = mShape == SHAPE_CIRCLE ? h / 2f : h / 10f;
		mPaint.setColor(mOpen ? COLOR_ON : COLOR_OFF);
		mRect.set(left, top, left + w, top + h);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		float gap = h / 10f;
		float knob = h - 2 * gap;
		// The knob is a square inset by h/10 on each side; with h = 56 it is 44.8 wide with a 5.6
		// gap, and it sits at the right end when on and at the left end when off.
		float knobLeft = mOpen ? left + w - gap - knob : left + gap;
		mPaint.setColor(0xffffffff);
		mRect.set(knobLeft, top + gap, knobLeft + knob, top + gap + knob);
		float knobRadius = mShape == SHAPE_CIRCLE ? knob / 2f : radius;
		canvas.drawRoundRect(mRect, knobRadius, knobRadius, mPaint);
	}
}
