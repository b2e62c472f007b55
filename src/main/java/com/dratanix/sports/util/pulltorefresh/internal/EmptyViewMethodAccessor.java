package com.dratanix.sports.util.pulltorefresh.internal;

import android.view.View;

/**
 * Gives access to a view's empty view setters.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * setEmptyViewInternal
	 * 
	 * @param emptyView
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * setEmptyView
	 * 
	 * @param emptyView
	 */
	public void setEmptyView(View emptyView);

}
