// Stand-in for an MPAndroidChart radar series: its points.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class RadarDataSet {

	private final List<RadarEntry> entries;

	/**
	 * Drops the label, which MPAndroidChart keeps for the legend.
	 */
	public RadarDataSet(List<RadarEntry> entries, String label) {
		this.entries = new ArrayList<RadarEntry>(entries);
	}

	public List<RadarEntry> getEntries() {
		return entries;
	}

	public void setLineWidth(float lineWidth) {
	}

	public void setColor(int color) {
	}

	public void setFillColor(int fillColor) {
	}

	public void setDrawFilled(boolean drawFilled) {
	}

	public void setHighLightColor(int highLightColor) {
	}
}
