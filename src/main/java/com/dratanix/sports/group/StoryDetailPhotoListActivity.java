/*
 * Collects the non-empty photo URLs in slot order and works out which page holds the tapped slot.
 * A ViewPager then builds one ImageView per page on demand, and a page listener keeps the
 * "n/total" counter in step.
 */
package com.dratanix.sports.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A story's photos, one per page, opened at the tapped one. Extras: "img1".."img9" (URLs, empty
 * ones skipped) and "ID", the tapped slot's index among the nine.
 */
public class StoryDetailPhotoListActivity extends BaseNormalActivity {
	/**
	 * Only non-empty URLs, in slot order, so page positions differ from slot numbers when slots
	 * are empty.
	 */
	private List<String> photos = new ArrayList<String>();
	private TextView lblPhotoIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_storydetail_photolist_activity);

		Intent intent = getIntent();
		int id = intent.getIntExtra("ID", 0);
		int start = 0;
		for (int i = 1; i <= 9; i++) {
			String url = intent.getStringExtra("img" + i);
			if (url != null && !url.equals("")) {
				// Maps the slot to a page. With img1 empty, img2 "a", img3 "b" and ID 2, photos is
				// [a, b] and start is 1. If the tapped slot is empty, start stays 0.
				if (i - 1 == id) {
					start = photos.size();
				}
				photos.add(url);
			}
		}

		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

		lblPhotoIndex = (TextView) findViewById(R.id.lblPhotoIndex);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_photos);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(container.getContext());
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(photos.get(position), image, options);
				// A tap on the photo closes the viewer.
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages hold their own ImageView as the key object, so removing that view is all
				// the cleanup needed.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Opening on page 0 fires no page-selected event, so the counter is also set directly.
		pager.setCurrentItem(start);
		showIndex(start);
	}

	private void showIndex(int position) {
		// Shows the page as 1-based: page 1 of 2 reads "2/2". With no photos the label is blank.
		lblPhotoIndex.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
	}
}
