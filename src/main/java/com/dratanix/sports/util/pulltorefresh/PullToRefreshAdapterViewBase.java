package com.dratanix.sports.util.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.dratanix.sports.util.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh around a list or grid. The adapter, empty view and listeners go straight to the
 * inner view, so item positions are the inner view's own.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/** The empty view stays where it is in the layout; the inner view toggles its visibility. */
	public final void setEmptyView(View emptyView) {
		((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(emptyView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		if (view.getAdapter() == null || view.getAdapter().isEmpty()) {
			return true;
		}
		if (view.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = view.getChildAt(0);
		return first == null || first.getTop() >= view.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		if (view.getAdapter() == null || view.getAdapter().isEmpty()) {
			return true;
		}
		int last = view.getCount() - 1;
		if (view.getLastVisiblePosition() < last) {
			return false;
		}
		View lastChild = view.getChildAt(last - view.getFirstVisiblePosition());
		return lastChild != null && lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
