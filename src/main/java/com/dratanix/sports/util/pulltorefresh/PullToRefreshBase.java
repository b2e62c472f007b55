/*
 * Turns vertical drags over a child view into pull-to-refresh gestures. The constructor stacks a
 * header LoadingLayout, the view from createRefreshableView and a footer LoadingLayout.
 * onInterceptTouchEvent claims a move once startDrag accepts it. onTouchEvent then switches the
 * shown layout between its pull and release labels, and on ACTION_UP past mPullDistance it calls
 * startRefresh, which sets mRefreshing and calls the listener. While mRefreshing is set startDrag
 * refuses every new drag, so callers must call onRefreshComplete to hide both layouts and allow
 * the next pull.
 */
package com.dratanix.sports.util.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a header, the refreshable view and a footer. Dragging down
 * while the view is at its top (or up while at its bottom) by at least PULL_DISTANCE_DP shows the
 * header (footer), and releasing calls the listener. The header and footer stay visible until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Each check only excludes the opposite single-direction mode, so BOTH passes both checks.
	 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullDown() {
			return this != PULL_FROM_END;
		}

		boolean canPullUp() {
			return this != PULL_FROM_START;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Drag distance, in dp, that starts a refresh on release. */
	static final int PULL_DISTANCE_DP = 48;

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	/**
	 * PULL_DISTANCE_DP converted to pixels once; at density 2.0 the 48 dp become 96 px.
	 */
	private final int mPullDistance;
	/**
	 * Until setMode is called, only pulling down can start a refresh.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	/**
	 * Set by startRefresh and cleared only by onRefreshComplete.
	 */
	private boolean mRefreshing;
	private boolean mBeingDragged;
	/**
	 * Direction chosen by startDrag; it picks header or footer and the sign that pulledFarEnough
	 * uses.
	 */
	private boolean mPullDown;
	/**
	 * Y of the last ACTION_DOWN, written by either touch method; every dy of the gesture is
	 * measured from it.
	 */
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The cast truncates; at density 1.5 the result is 72 px.
		mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context, "下拉刷新", "释放立即刷新", "正在刷新...");
		mFooter = new LoadingLayout(context, "上拉加载更多", "释放加载更多", "正在加载...");
		// This runs inside the base constructor, so instance fields declared in a subclass are not
		// yet initialised when createRefreshableView is called.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the refreshable view all the height the header and footer
		// leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first item at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last item at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** The header's labels; the last-updated label shows under the pull-down text. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		// Only the header is returned, so the footer's labels cannot be changed through this
		// proxy.
		return mHeader;
	}

	public final void onRefreshComplete() {
		// Also reached when a drag ends short of the distance or is cancelled, which simply hides
		// the layout that was shown.
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returns true only after startDrag accepts a move; from then on the events go to
		// onTouchEvent, and the child gets a cancel.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				// Once true, it stays true until the next ACTION_DOWN or until onTouchEvent
				// handles the up or cancel.
				mBeingDragged = startDrag(ev.getY() - mDownY);
			}
			break;
		default:
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Computed before the switch; on ACTION_DOWN the value is stale but unused.
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mBeingDragged = false;
			// Consuming the down keeps the rest of the gesture coming here when no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				mBeingDragged = startDrag(dy);
			}
			if (mBeingDragged) {
				LoadingLayout layout = mPullDown ? mHeader : mFooter;
				layout.setVisibility(VISIBLE);
				// With a 96 px distance, dy 40 shows the PULL label and dy 100 shows the RELEASE
				// label.
				layout.show(pulledFarEnough(dy) ? LoadingLayout.RELEASE : LoadingLayout.PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				// A cancel never refreshes, even past the distance.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulledFarEnough(dy)) {
					startRefresh();
				} else {
					onRefreshComplete();
				}
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	private boolean startDrag(float dy) {
		if (mRefreshing) {
			return false;
		}
		// dy must pass the touch slop in the matching direction. With a slop of 16, dy 20 at the
		// list top starts a pull-down, and dy -20 at its end starts a pull-up.
		if (dy > mTouchSlop && mMode.canPullDown() && isReadyForPullStart()) {
			mPullDown = true;
			return true;
		}
		if (dy < -mTouchSlop && mMode.canPullUp() && isReadyForPullEnd()) {
			mPullDown = false;
			return true;
		}
		return false;
	}

	private boolean pulledFarEnough(float dy) {
		// A pull-up has negative dy, so it is negated: dy -100 with a 96 px distance counts as far
		// enough.
		return mPullDown ? dy >= mPullDistance : -dy >= mPullDistance;
	}

	private void startRefresh() {
		mRefreshing = true;
		LoadingLayout layout = mPullDown ? mHeader : mFooter;
		layout.setVisibility(VISIBLE);
		layout.show(LoadingLayout.REFRESHING);
		// Without a listener the layout still shows its refreshing label until onRefreshComplete.
		if (mListener != null) {
			if (mPullDown) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	/** Header or footer: an optional image, the state label and the last-updated label. */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		/**
		 * These are indexes into mLabels, so they must stay 0 to 2 in the order the constructor
		 * receives the labels.
		 */
		static final int PULL = 0;
		static final int RELEASE = 1;
		static final int REFRESHING = 2;

		private final CharSequence[] mLabels;
		private final ImageView mImage;
		private final TextView mLabel;
		private final TextView mLastUpdated;
		/**
		 * Remembered so that a label change can redraw the text of the state now shown.
		 */
		private int mState;

		LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			mLabels = new CharSequence[] { pull, release, refreshing };
			mImage = new ImageView(context);
			mImage.setVisibility(GONE);
			mLabel = new TextView(context);
			mLabel.setGravity(Gravity.CENTER);
			mLastUpdated = new TextView(context);
			mLastUpdated.setGravity(Gravity.CENTER);
			mLastUpdated.setVisibility(GONE);
			addView(mImage);
			addView(mLabel);
			addView(mLastUpdated);
			// Hidden until a drag shows it; show(PULL) gives it its initial text.
			setVisibility(GONE);
			show(PULL);
		}

		void show(int state) {
			mState = state;
			mLabel.setText(mLabels[state]);
		}

		private void setLabel(int state, CharSequence label) {
			// Replacing the entry and re-showing mState updates the text at once when the changed
			// state is on screen.
			mLabels[state] = label;
			show(mState);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			setLabel(PULL, pullLabel);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			setLabel(REFRESHING, refreshingLabel);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			setLabel(RELEASE, releaseLabel);
		}

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			mImage.setImageDrawable(imageDrawable);
			// The image takes space only while it has a drawable.
			mImage.setVisibility(imageDrawable == null ? GONE : VISIBLE);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdated.setText(label);
			// An empty or null label hides the line.
			mLastUpdated.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mLabel.setTypeface(tf);
			mLastUpdated.setTypeface(tf);
		}
	}
}
