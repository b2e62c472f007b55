// Stand-in for the MPAndroidChart legend settings: keeps the form and position set.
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
	}

	public void setTextColor(int textColor) {
	}
}
