// Stand-in for the MPAndroidChart axis settings: nothing reads them, so it keeps none.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

public abstract class AxisBase {

	public void setLabelCount(int labelCount) {
	}

	public void setValueFormatter(AxisValueFormatter valueFormatter) {
	}

	public void setDrawLabels(boolean drawLabels) {
	}
}
