/*
 * Builds the ListView for the pull-to-refresh base: an InternalListView with the list id and one
 * non-selectable blank header row. InternalListView implements EmptyViewMethodAccessor, which the
 * base class's setEmptyView cast needs.
 */
package com.dratanix.sports.util.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.dratanix.sports.util.pulltorefresh.internal.EmptyViewMethodAccessor;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		lv.setId(android.R.id.list);
		// Row 0 is the pull header's place, so callers count their items from position 1.
		lv.addHeaderView(new View(context), null, false);
		return lv;
	}

	static class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Delegates to ListView's own empty-view handling.
			super.setEmptyView(emptyView);
		}
	}
}
