/*
 * Plain holder of public mutable fields with no behavior: the strings strG and strF, plus boolean
 * flags named for weekend, holiday, deferred, solar terms, festival, today and decor states.
 */
package com.dratanix.sports.mydatepicker;

public class DPInfo {
    public String strG;
    public String strF;
    public boolean isDecorBG;
    public boolean isWeekend;
    public boolean isHoliday;
    public boolean isDeferred;
    public boolean isSolarTerms;
    public boolean isDecorT;
    public boolean isDecorTL;
    public boolean isDecorTR;
    public boolean isDecorL;
    public boolean isDecorR;

    public boolean isFestival;
    public boolean isToday;
}
