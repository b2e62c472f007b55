package com.dratanix.sports.mydatepicker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws extra marks on the DatePicker. drawDecorBG is called for every day cell whose DPInfo has
 * isDecorBG set, with the cell's bounds and a paint to reuse.
 */
public class DPDecor {

	public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
	}
}
