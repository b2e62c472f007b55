/*
 * English labels for the DPLManager overrides: seven weekday titles starting with Sunday, twelve
 * capitalised month abbreviations, the confirm label and the era label.
 */
package com.dratanix.sports.mydatepicker;

public class EN extends DPLManager {

	@Override
	public String[] titleWeek() {
		return new String[] { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };
	}

	@Override
	public String[] titleMonth() {
		return new String[] { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
	}

	@Override
	public String titleEnsure() {
		return "OK";
	}

	@Override
	public String titleBC() {
		return "B.C.";
	}
}
