/*
 * Pairs a string backValue with an int Overtime. toString prints both in brackets, for example
 * [backValue=null, Overtime=0] on a new instance.
 */
package com.dratanix.sports.entity;

public class MicVoiceEntity {

	private String backValue;

	private int Overtime;

	public String getBackValue() {
		return backValue;
	}

	public void setBackValue(String backValue) {
		this.backValue = backValue;
	}

	public int getOvertime() {
		return Overtime;
	}

	public void setOvertime(int overtime) {
		this.Overtime = overtime;
	}

	@Override
	public String toString() {
		return "[backValue=" + backValue + ", Overtime=" + Overtime + "]";
	}

}
