// Stand-in for an MPAndroidChart radar series: its points, label and style.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class RadarDataSet {

	private final List<RadarEntry> entries;
	private final String label;
	private float lineWidth;
	private int color;
	private int fillColor;
	private boolean drawFilled;
	private int highLightColor;

	public RadarDataSet(List<RadarEntry> entries, String label) {
		this.entries = new ArrayList<RadarEntry>(entries);
		this.label = label;
	}

	public List<RadarEntry> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setDrawFilled(boolean drawFilled) {
		this.drawFilled = drawFilled;
	}

	public boolean isDrawFilledEnabled() {
		return drawFilled;
	}

	public void setHighLightColor(int highLightColor) {
		this.highLightColor = highLightColor;
	}

	public int getHighLightColor() {
		return highLightColor;
	}
}
