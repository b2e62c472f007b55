/*
 * Comparator that ranks athletes by one per-sport total distance. Callers set a public flag before
 * sorting, and the first true flag, checked from sport1 to sport4, picks the field.
 */
package com.dratanix.sports.util;

import com.dratanix.sports.entity.AthleteEntity;

import java.util.Comparator;

public class AthleteSortUtil implements Comparator<AthleteEntity>{
    public boolean sport1 = false;
    public boolean sport2 = false;
    public boolean sport3 = false;
    public boolean sport4 = false;
    
	// Sorts descending by the total distance of the selected sport
	@Override
	public int compare(AthleteEntity lhs, AthleteEntity rhs) 
	{
		// sport2 to sport4 read distances 5, 6 and 7. For example, lhs 12.5 and rhs 8.0 give
		// compareTo 1, negated to -1, so lhs sorts first. A null distance throws, and with no flag
		// set every pair compares equal.
		if (sport1)
		{
			Float d1 = lhs.getAllDistance1(); 
			Float d2 = rhs.getAllDistance1();
			
			return -(d1.compareTo(d2)); 
		}
		else if (sport2)
		{
			Float m1 = lhs.getAllDistance5();
			Float m2 = rhs.getAllDistance5();
			return -(m1.compareTo(m2));
		}
		else if (sport3)
		{
			Float g1 = lhs.getAllDistance6(); 
			Float g2 = rhs.getAllDistance6();
			return -(g1.compareTo(g2)); 
		}
		else if (sport4)
		{
			Float l1 = lhs.getAllDistance7(); 
			Float l2 = rhs.getAllDistance7();
			return -(l1.compareTo(l2)); 
		}
		else
			return 0;
	}

}
