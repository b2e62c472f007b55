/*
 * Keeps one language-specific DPLManager in a static field; subclasses supply the title strings
 * and arrays behind the four abstract methods.
 */
package com.dratanix.sports.mydatepicker;

import java.util.Locale;

public abstract class DPLManager {
	
	private static DPLManager sLanguage; 
	public static DPLManager getInstance(){
        // The default locale is read only on the first call, so later calls return the cached
        // instance even if the locale has changed since.
        if(sLanguage==null){
            if(Locale.getDefault().getLanguage().toLowerCase().equals("zh")){
                sLanguage = new CN();
            }else{
                sLanguage = new EN();
            }
        }
        return sLanguage;
    }
	
	public abstract String[] titleWeek();
    public abstract String[] titleMonth();
    public abstract String titleEnsure();
    public abstract String titleBC();
    
}
