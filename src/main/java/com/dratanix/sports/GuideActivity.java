/*
 * Shows a short first-launch guide as swipeable pages, one centred line of text for each entry of
 * PAGES, then leaves for the main screen through enter(). The pager builds each page only when it
 * is needed and removes it when it scrolls out of range.
 */
package com.dratanix.sports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * First-launch guide: a few pages, then the main screen. LoadingActivity has already stored the
 * default settings and the "first" flag before opening it.
 */
public class GuideActivity extends Activity {
	private static final String[] PAGES = { "记录每一次运动", "约上朋友一起运动", "分享你的运动故事" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		// The adapter returns the TextView itself as the page key, so isViewFromObject can compare
		// by identity and destroyItem can cast the key back to a View.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(GuideActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(22);
				page.setText(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/**
	 * Opens the main screen and finishes this one, so Back from the main screen does not return to
	 * the guide.
	 */
	public void enter(View v) {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
