/*
 * Contract for the dot indicator under a rotating image pager: it receives page changes and binds
 * to a ViewPager, optionally at a starting page.
 */
package com.dratanix.sports.group;

import android.support.v4.view.ViewPager;

/**
 * 轮播图的圆点
 * Page indicator 
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();

}
