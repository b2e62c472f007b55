package com.dratanix.sports.group;

/**
 * This interface is a simple adapter which provides icon resource by
 * position.
 */
public interface IconPagerAdapter {
    /**
     * Get icon resource from specified position.
     *
     * @param index which position to get icon
     * @return icon resource resource id.
     */
    int getIconResId(int index);


    /**
     * Valid indexes for getIconResId run from 0 to getCount() - 1.
     */
    int getCount();

}
