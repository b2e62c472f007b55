// Stand-in for the MPAndroidChart axis label formatter.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface AxisValueFormatter {

	String getFormattedValue(float value, AxisBase axis);

	int getDecimalDigits();
}
