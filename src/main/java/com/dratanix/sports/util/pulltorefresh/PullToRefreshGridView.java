/*
 * Builds the GridView for the pull-to-refresh base: createRefreshableView returns an
 * InternalGridView with the list id. InternalGridView implements EmptyViewMethodAccessor, which
 * the base class's setEmptyView cast requires.
 */
package com.dratanix.sports.util.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.dratanix.sports.util.pulltorefresh.internal.EmptyViewMethodAccessor;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new InternalGridView(context, attrs);
		gv.setId(android.R.id.list);
		return gv;
	}

	static class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Delegates to GridView's own empty-view handling.
			super.setEmptyView(emptyView);
		}
	}
}
