/*
 * Declares calorie and pace calculations from weight, duration and speed.
 */
package com.dratanix.sports.util;

public interface CalorieCalculate {
	public double getCalorie(double weight,double druation,double speed,int sportId);
	public double getPace(double speed);
}
