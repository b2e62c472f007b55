/*
 * Reorders an athlete list in place by vip value in a single partition pass and returns that same
 * list. The first entry's value is the key, and entries with a value at or above the key are
 * swapped ahead of those below it.
 */
package com.dratanix.sports.util;

import com.dratanix.sports.entity.AthleteEntity;

import java.util.List;

public class SortUtil {
	
	/**
	 * for vip
	 */
	public static List<AthleteEntity> sortforVip(List<AthleteEntity> entries){
		int lp =0;   
		int rp = entries.size() - 1;   
		// An empty list throws here. For vip values 5,7,3,9 the key is 5; rp stays on 9 and lp
		// stops on 3; the swap gives 5,7,9,3, and the loop ends because lp and rp are now
		// adjacent.
		int key = Integer.valueOf(entries.get(lp).getAthleteVip());   
		while(lp!=rp&&(lp+1)!=rp){   
			while(Integer.valueOf(entries.get(rp).getAthleteVip())<key)   
				rp--;   
			while(lp<rp&&Integer.valueOf(entries.get(lp).getAthleteVip())>=key)   
				lp++;   
			AthleteEntity tmp = entries.get(lp);   
			entries.set(lp, entries.get(rp));   
			entries.set(rp, tmp);
		}
		
		return entries;
   
	}
	/**
	 * for level
	 */
	public static List<AthleteEntity> sortforLevel(List<AthleteEntity> entries){
		int lp =0;   
		int rp = entries.size() - 1;   
		// This reads the vip value, as sortforVip does, so both methods produce the same order.
		int key = Integer.valueOf(entries.get(lp).getAthleteVip());   
		while(lp!=rp&&(lp+1)!=rp){   
			while(Integer.valueOf(entries.get(rp).getAthleteVip())<key)   
				rp--;   
			while(lp<rp&&Integer.valueOf(entries.get(lp).getAthleteVip())>=key)   
				lp++;   
			AthleteEntity tmp = entries.get(lp);   
			entries.set(lp, entries.get(rp));   
			entries.set(rp, tmp);
		}
		
		return entries;
   
	}
	
}
