/*
 * Binds to one ViewPager and registers itself as one of its page-change listeners.
 * notifyDataSetChanged rebuilds the tab row from the adapter. setCurrentItem moves the pager,
 * recolours every tab and scrolls the chosen tab toward the centre. Page events go to
 * setCurrentItem first and are then passed on to the one listener set through
 * setOnPageChangeListener.
 */
package com.dratanix.sports.group;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's getPageTitle (with the icon
 * from getIconResId above the title when the adapter is an IconPagerAdapter). Tapping a tab
 * selects its page; the selected tab is marked selected and scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * Text colour of the selected tab; every other tab uses COLOR_NORMAL.
	 */
	private static final int COLOR_SELECTED = 0xfff37b7a;
	private static final int COLOR_NORMAL = 0xff666666;

	/**
	 * Holds one TextView per page, in page order; setCurrentItem relies on child i being page i.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, so tabs are not rebuilt twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		// Tabs can only be built once mViewPager is set, so this must follow the assignment.
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// Needs a bound pager; all old tabs are discarded and rebuilt from the adapter's current
		// count.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		int count = adapter.getCount();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
			if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
				tab.setCompoundDrawablesWithIntrinsicBounds(0, iconAdapter.getIconResId(i), 0, 0);
			}
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the row.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Re-applies the pager's current page so the new tabs are coloured and scrolled correctly.
		setCurrentItem(mViewPager.getCurrentItem());
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			if (selected) {
				// Centres the tab: with the tab at left 300, width 100 and the view 400 wide, it
				// scrolls to 300 − 150 = 150, leaving the tab at 150–250 of the visible 400.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Only one listener is kept; a new call replaces the old one.
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Tabs are updated before the outside listener hears of the change.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
