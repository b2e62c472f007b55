/*
 * Declares the abstract color palette a date picker theme must provide. Each method returns one
 * Android color int for a part of the calendar, such as background, title, today, weekend or
 * holidays.
 */
package com.dratanix.sports.mydatepicker;

public abstract class DPTheme {
	
    /**Background**/
    public abstract int colorBG();
    
    /**Background**/
    public abstract int colorBGCircle();
    
    /**Title background**/
    public abstract int colorTitleBG();
    
    /**Title**/
    public abstract int colorTitle();
    
    /**Today**/
    public abstract int colorToday();
    
    public abstract int colorG();
    
    public abstract int colorF();
    
    /**Weekend**/
    public abstract int colorWeekend();
    
    /**Holiday**/
    public abstract int colorHoliday();
    
}
