// Stand-in for the MPAndroidChart axis settings: keeps what is set.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

public abstract class AxisBase {

	private int labelCount;
	private AxisValueFormatter valueFormatter;
	private boolean drawLabels = true;

	public void setLabelCount(int labelCount) {
		this.labelCount = labelCount;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public void setValueFormatter(AxisValueFormatter valueFormatter) {
		this.valueFormatter = valueFormatter;
	}

	public AxisValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	public void setDrawLabels(boolean drawLabels) {
		this.drawLabels = drawLabels;
	}

	public boolean isDrawLabelsEnabled() {
		return drawLabels;
	}
}
