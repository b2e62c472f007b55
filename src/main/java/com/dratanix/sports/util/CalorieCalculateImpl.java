package com.dratanix.sports.util;

public class CalorieCalculateImpl implements CalorieCalculate{
	private static CalorieCalculateImpl instance = null;
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized CalorieCalculateImpl getInstance(){
		if (instance == null) {
			instance = new CalorieCalculateImpl();
		}
		return instance;
	}
	private CalorieCalculateImpl(){};

	@Override
	public double getCalorie(double weight, double druation, double speed,
			int sportId) {
		double c = 0.0;
		// c = 30 / minutes per 400 m. For example, speed 12 gives speed_n 200 m a minute, 2 minutes
		// per 400 m and c = 15. sportId is not used.
		double speed_n = speed*1000/60.0d;
	
		// Zero or negative speed gives 0 calories instead of dividing by zero.
		if (speed_n > 0) {
			c = 30 / (400 / speed_n);
		}
	   
		return weight*druation*c; 
	}

	@Override
	public double getPace(double speed) {
		double result = 0.0;
		if(speed>0){
			// Pace is 1/speed. Speed of zero or below gives 0 instead of infinity.
			result = 1/speed;
		}
		return result;
	}
}
