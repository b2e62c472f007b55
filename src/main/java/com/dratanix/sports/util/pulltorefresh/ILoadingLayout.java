/*
 * Declares the setters a pull-to-refresh loading view offers: its pull, refreshing and release
 * labels, its loading image, its last-updated label and its text typeface.
 */
package com.dratanix.sports.util.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	
	public void setPullLabel(CharSequence pullLabel);
	public void setRefreshingLabel(CharSequence refreshingLabel);
	public void setReleaseLabel(CharSequence releaseLabel);
	public void setLoadingDrawable(Drawable imageDrawable);
	public void setLastUpdatedLabel(CharSequence label);
	public void setTextTypeface(Typeface tf);
	
}
