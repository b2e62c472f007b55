// Stand-in for MPAndroidChart radar chart data: its series.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RadarData {

	private final List<RadarDataSet> dataSets;

	public RadarData(RadarDataSet... dataSets) {
		this.dataSets = new ArrayList<RadarDataSet>(Arrays.asList(dataSets));
	}

	public List<RadarDataSet> getDataSets() {
		return dataSets;
	}

	/**
	 * Drops the labels, which MPAndroidChart's RadarData keeps.
	 */
	public void setLabels(String... labels) {
	}
}
