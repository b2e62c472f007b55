package com.dratanix.sports.util;

import android.graphics.Color;

/**
 * Shows images cut to a circle, optionally with a white ring borderWidth pixels wide.
 */
public class CircleBitmapDisplayer extends
		com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {

	public CircleBitmapDisplayer() {
		super();
	}

	public CircleBitmapDisplayer(int borderWidth) {
		super(borderWidth > 0 ? Integer.valueOf(Color.WHITE) : null, borderWidth);
	}
}
