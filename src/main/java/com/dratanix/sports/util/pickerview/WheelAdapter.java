package com.dratanix.sports.util.pickerview;

/**
 * Wheel adapter.
 *
 */
public interface WheelAdapter {
	
	/** 
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index the item index
	 * @return the wheel item text
	 */
	String getItem(int index);
	
	/**
	 * Gets maximum item length. It is used to determine the wheel width. 
	 * 
	 * @return the maximum item length
	 */
	int getMaximumLength();
}
