/*
 * Draws the title bar, the week row and the day grid from DPCManager in a single onDraw. Layout
 * comes from fixed title and week heights, with the rest split into a 7×6 grid. onTouchEvent sorts
 * each touch into a swipe or a tap. Swipes change the shown month; taps either call the sign-in
 * callback or update mSelected, the set of selected day numbers.
 */
package com.dratanix.sports.mydatepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * A month calendar drawn in one View: a title bar (the left title, and on the right the sign-in
 * state), a row of week-day names and 6 rows of days from DPCManager. A tap on the right half of
 * the title bar calls OnClickSignIn.signIn(). With setIsScroll(true) a horizontal swipe moves to
 * the next (leftwards) or previous month. In SINGLE or MULTIPLE mode a tap on a day selects it.
 */
public class DatePicker extends View {

	public interface OnClickSignIn {
		void signIn();
	}

	private static final int TITLE_HEIGHT_DP = 48;
	private static final int WEEK_HEIGHT_DP = 32;

	private final DPCNTheme mTheme = new DPCNTheme();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDecorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mRect = new Rect();
	/**
	 * Selected days are stored by their day number as text ("5"), not by full date, so they are
	 * cleared whenever the month changes by swipe.
	 */
	private final Set<String> mSelected = new HashSet<String>();
	private final float mDensity;
	/**
	 * Swipes must travel three times this distance; taps must stay within it.
	 */
	private final int mTouchSlop;
	private int mYear;
	private int mMonth;
	private DPMode mMode = DPMode.NONE;
	private boolean mFestivalDisplay = true;
	private boolean mTodayDisplay = true;
	private boolean mHolidayDisplay = true;
	private boolean mDeferredDisplay = true;
	private boolean mIsScroll;
	private String mLeftTitle;
	private boolean mSigned;
	private OnClickSignIn mOnClickSignIn;
	private DPDecor mDecor;
	private float mDownX;
	private float mDownY;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		Calendar now = Calendar.getInstance();
		mYear = now.get(Calendar.YEAR);
		// Starts on the current month; mMonth is 1-based, unlike Calendar.MONTH.
		mMonth = now.get(Calendar.MONTH) + 1;
	}

	/** Shows month (1-12) of year. */
	public void setDate(int year, int month) {
		mYear = year;
		mMonth = month;
		invalidate();
	}

	public void setMode(DPMode mode) {
		mMode = mode;
		// A mode change drops any selection made under the old mode.
		mSelected.clear();
		invalidate();
	}

	public void setFestivalDisplay(boolean display) {
		mFestivalDisplay = display;
		invalidate();
	}

	public void setTodayDisplay(boolean display) {
		mTodayDisplay = display;
		invalidate();
	}

	public void setHolidayDisplay(boolean display) {
		mHolidayDisplay = display;
		invalidate();
	}

	public void setDeferredDisplay(boolean display) {
		mDeferredDisplay = display;
		invalidate();
	}

	public void setIsScroll(boolean isScroll) {
		// No redraw is needed because this only affects touch handling.
		mIsScroll = isScroll;
	}

	public void setLeftTitle(String title) {
		mLeftTitle = title;
		invalidate();
	}

	/** true shows "已签到" (signed in today), false shows "签到". */
	public void setRightTitle(boolean signed) {
		mSigned = signed;
		invalidate();
	}

	public void setOnClickSignIn(OnClickSignIn onClickSignIn) {
		mOnClickSignIn = onClickSignIn;
	}

	public void setDPDecor(DPDecor decor) {
		mDecor = decor;
		invalidate();
	}

	private int titleHeight() {
		return (int) (TITLE_HEIGHT_DP * mDensity);
	}

	private int weekHeight() {
		return (int) (WEEK_HEIGHT_DP * mDensity);
	}

	private float cellWidth() {
		return getWidth() / 7f;
	}

	private float cellHeight() {
		// The height left after the title and week rows is split evenly among six week rows.
		return (getHeight() - titleHeight() - weekHeight()) / 6f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize((int) (320 * mDensity), widthMeasureSpec);
		// Defaults to 320 dp wide and makes the grid width × 6/7 tall, so day cells are square:
		// 700 px wide gives six rows of 100 × 100 cells.
		setMeasuredDimension(width, resolveSize(titleHeight() + weekHeight() + width * 6 / 7, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		float pad = 12 * mDensity;
		canvas.drawColor(mTheme.colorBG());
		mPaint.setColor(mTheme.colorTitleBG());
		canvas.drawRect(0, 0, width, titleHeight(), mPaint);
		mPaint.setColor(mTheme.colorTitle());
		mPaint.setTextSize(16 * mDensity);
		// Centres text vertically: ascent is negative, so subtracting the half-sum of ascent and
		// descent moves the baseline down from the middle.
		float titleBaseline = titleHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
		if (mLeftTitle != null) {
			mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(mLeftTitle, pad, titleBaseline, mPaint);
		}
		mPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(mSigned ? "已签到" : "签到", width - pad, titleBaseline, mPaint);

		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(13 * mDensity);
		String[] week = DPLManager.getInstance().titleWeek();
		float weekBaseline = titleHeight() + weekHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
		for (int i = 0; i < 7; i++) {
			// Columns 0 and 6 are Sunday and Saturday, the same columns DPCManager marks as
			// weekend.
			mPaint.setColor(i == 0 || i == 6 ? mTheme.colorWeekend() : mTheme.colorG());
			canvas.drawText(week[i], cellWidth() * (i + 0.5f), weekBaseline, mPaint);
		}

		DPInfo[][] grid = DPCManager.getInstance().obtainDPInfo(mYear, mMonth);
		for (int row = 0; row < grid.length; row++) {
			for (int column = 0; column < 7; column++) {
				// cellRect writes into the shared mRect, which drawCell then reads, so the two
				// calls must stay in this order.
				cellRect(row, column);
				drawCell(canvas, grid[row][column]);
			}
		}
	}

	private void cellRect(int row, int column) {
		int top = titleHeight() + weekHeight();
		mRect.set((int) (column * cellWidth()), (int) (top + row * cellHeight()),
				(int) ((column + 1) * cellWidth()), (int) (top + (row + 1) * cellHeight()));
	}

	private void drawCell(Canvas canvas, DPInfo info) {
		// Cells outside the month have empty text and draw nothing.
		if (TextUtils.isEmpty(info.strG)) {
			return;
		}
		// Layers are painted in order: holiday and deferred fills, the today circle, the selected
		// circle, then the decoration, with the day text last on top.
		float radius = Math.min(mRect.width(), mRect.height()) * 0.4f;
		if (mHolidayDisplay && info.isHoliday) {
			mPaint.setColor(mTheme.colorHoliday());
			canvas.drawRect(mRect, mPaint);
		}
		if (mDeferredDisplay && info.isDeferred) {
			mPaint.setColor(mTheme.colorDeferred());
			canvas.drawRect(mRect, mPaint);
		}
		if (mTodayDisplay && info.isToday) {
			mPaint.setColor(mTheme.colorToday());
			canvas.drawCircle(mRect.exactCenterX(), mRect.exactCenterY(), radius, mPaint);
		}
		if (mSelected.contains(info.strG)) {
			mPaint.setColor(mTheme.colorBGCircle());
			canvas.drawCircle(mRect.exactCenterX(), mRect.exactCenterY(), radius, mPaint);
		}
		if (info.isDecorBG && mDecor != null) {
			mDecorPaint.reset();
			mDecorPaint.setAntiAlias(true);
			// The decoration gets a copy of the cell rectangle and a freshly reset paint, so
			// whatever it changes does not reach mRect or the next cell.
			mDecor.drawDecorBG(canvas, new Rect(mRect), mDecorPaint);
		}
		// DPCManager leaves strF empty, so its cells draw only the centred day number.
		boolean showF = mFestivalDisplay && !TextUtils.isEmpty(info.strF);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(16 * mDensity);
		mPaint.setColor(info.isWeekend ? mTheme.colorWeekend() : mTheme.colorG());
		float y = mRect.exactCenterY() - (mPaint.ascent() + mPaint.descent()) / 2f;
		canvas.drawText(info.strG, mRect.exactCenterX(), showF ? y - 6 * mDensity : y, mPaint);
		if (showF) {
			mPaint.setTextSize(10 * mDensity);
			mPaint.setColor(info.isFestival ? mTheme.colorF() : mTheme.colorL());
			canvas.drawText(info.strF, mRect.exactCenterX(), y + 10 * mDensity, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			// Taking the down event is what makes the later up event arrive here.
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - mDownX;
			float dy = event.getY() - mDownY;
			// A swipe must be more than three touch-slops wide and more horizontal than vertical.
			// Moving the finger left (dx < 0) goes to the next month. Movements between the two
			// thresholds are ignored.
			if (Math.abs(dx) > mTouchSlop * 3 && Math.abs(dx) > Math.abs(dy)) {
				if (mIsScroll) {
					moveMonth(dx < 0 ? 1 : -1);
				}
			} else if (Math.abs(dx) <= mTouchSlop && Math.abs(dy) <= mTouchSlop) {
				onTap(event.getX(), event.getY());
			}
			return true;
		default:
			return true;
		}
	}

	private void moveMonth(int delta) {
		// Counts months from year 0 so the year rolls over: 2016 month 1 with delta −1 gives
		// 24191, which becomes year 2015, month 12.
		int index = mYear * 12 + mMonth - 1 + delta;
		mYear = index / 12;
		mMonth = index % 12 + 1;
		// The left title is rewritten from the new year and month, replacing any title set by
		// setLeftTitle.
		mLeftTitle = mYear + "\u5e74-" + mMonth + "\u6708";
		mSelected.clear();
		invalidate();
	}

	private void onTap(float x, float y) {
		if (y < titleHeight()) {
			// Only the right half of the title bar, where the sign-in text is drawn, reacts; taps
			// elsewhere in the bar do nothing.
			if (x >= getWidth() / 2f && mOnClickSignIn != null) {
				mOnClickSignIn.signIn();
			}
			return;
		}
		int top = titleHeight() + weekHeight();
		if (mMode == DPMode.NONE || y < top || cellHeight() <= 0) {
			return;
		}
		// With the grid starting 80 px down and cells 100 px tall, y = 285 falls in row 2.
		int row = (int) ((y - top) / cellHeight());
		int column = (int) (x / cellWidth());
		DPInfo[][] grid = DPCManager.getInstance().obtainDPInfo(mYear, mMonth);
		// Taps on empty cells, or below the last row, select nothing.
		if (row >= grid.length || column >= 7 || TextUtils.isEmpty(grid[row][column].strG)) {
			return;
		}
		String day = grid[row][column].strG;
		if (mMode == DPMode.SINGLE) {
			mSelected.clear();
			mSelected.add(day);
		} else if (!mSelected.remove(day)) {
			mSelected.add(day);
		}
		invalidate();
	}
}
