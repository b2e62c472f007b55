// Stand-in for the MPAndroidChart radar chart: a plain View holding its data, axes and legend;
// it draws nothing and animations do nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;

public class RadarChart extends View {

	private final XAxis xAxis = new XAxis();
	private final YAxis yAxis = new YAxis();
	private final Legend legend = new Legend();
	private RadarData data;

	public RadarChart(Context context) {
		super(context);
	}

	public RadarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getYAxis() {
		return yAxis;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setData(RadarData data) {
		this.data = data;
	}

	public RadarData getData() {
		return data;
	}

	public void setDescription(String description) {
	}

	public void animateY(int durationMillis) {
	}
}
