// Stand-in for the MPAndroidChart legend settings: keeps what is set.
package com.github.mikephil.charting.components;

public class Legend {

	public enum LegendForm {
		CIRCLE
	}

	public enum LegendPosition {
		BELOW_CHART_LEFT
	}

	private LegendForm form;
	private LegendPosition position;
	private float formSize;
	private int textColor;

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public LegendForm getForm() {
		return form;
	}

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public LegendPosition getPosition() {
		return position;
	}

	public void setFormSize(float formSize) {
		this.formSize = formSize;
	}

	public float getFormSize() {
		return formSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}
}
