/*
 * Carries two string values, isiph and ishpi, each null until its setter is called.
 */
package com.dratanix.sports.entity;

public class MaskEntity {

	private String isiph;

	private String ishpi;

	public String getIsiph() {
		return isiph;
	}

	public void setIsiph(String isiph) {
		this.isiph = isiph;
	}

	public String getIshpi() {
		return ishpi;
	}

	public void setIshpi(String ishpi) {
		this.ishpi = ishpi;
	}

}
