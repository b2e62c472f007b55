// Stand-in for one MPAndroidChart radar point: a value and an attached object.
package com.github.mikephil.charting.data;

public class RadarEntry {

	private final float value;
	private final Object data;

	public RadarEntry(float value, Object data) {
		this.value = value;
		this.data = data;
	}

	public float getValue() {
		return value;
	}

	public Object getData() {
		return data;
	}
}
