/*
 * Shows three swipeable tabs of activity lists plus an add button that only a logged-in user can
 * use. onCreateView inflates the layout, and onViewCreated then calls init, which wires the add
 * button and calls loadAdapter to attach the pager and its tab indicator. onDestroyView clears all
 * four references. The inner adapter takes its page count and titles from mLabels and picks each
 * page's fragment class by position.
 */
package com.dratanix.sports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratanix.sports.BaseFragment;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.group.TabPageIndicator;

public class ActivityFragmentMain extends BaseFragment {
	private final static String TAG = "Activity Fragment Main";
	private View thisView;
	/**
	 * Tab titles. Their order must match the position checks in getItem, and their count sets the
	 * number of pages.
	 */
	public CharSequence[] mLabels = { "最新", "我创建", "我参与" };
	private TabPageIndicator indicator;
	private FragmentStatePagerAdapter adapter;
	public ViewPager pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.fragment_activity_main, container, false);
		return thisView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void initDataLoad() {


	}
	protected void init() {
		// thisView is set by onCreateView before onViewCreated calls this method, so the check
		// only skips wiring when no view was inflated.
		if (thisView != null) {
			ImageView bntAddactivity = (ImageView) thisView.findViewById(R.id.bntAddactivity);
			bntAddactivity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a logged-in user the add screen is not opened, and the main
					// activity's login screen is shown instead.
					if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
						Intent intent = new Intent(getActivity(), ActivityAddActivity.class);
						startActivity(intent);
					} else {
						KCSportsApplication.mainActivity.showLoginActivity();
					}
				}
			});
			loadAdapter();
		}
	}

	@Override
	protected void destoryDataLoad() {
	}

	@Override
	public void onViewCreated(View view,Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		init();
	}
	@Override
	public void onDestroyView() {
		// Drops the view and the pager objects built from it, so the fragment keeps no references
		// to them after its view is gone.
		thisView = null;
		super.onDestroyView();
		adapter = null;
		pager = null;
		indicator = null;
	}

	class MyAccountAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
		public MyAccountAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 builds the newest list and 1 the created list; any other position builds
			// the attended list, so with three labels position 2 takes the last branch.
			if (position == 0) {
				return ActivityNewestFragment.instantiate(thisView.getContext(), ActivityNewestFragment.class.getName());
			} else if (position == 1) {
				return ActivityCreateFragment.instantiate(thisView.getContext(), ActivityCreateFragment.class.getName());
			} else {
				return ActivityAttendFragment.instantiate(thisView.getContext(), ActivityAttendFragment.class.getName());
			}

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mLabels[position];
		}

		@Override
		public int getCount() {
			return mLabels.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as stale, so a data-set change destroys and rebuilds
			// each page fragment instead of keeping the existing ones.
			return POSITION_NONE;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
		}

	}

	private void loadAdapter() {
		// The child fragment manager ties the page fragments to this fragment rather than to the
		// host activity.
		adapter = new MyAccountAdapter(getChildFragmentManager());
		pager = (ViewPager) thisView.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) thisView.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	@Override
	public String getFragmentName() {		
		return TAG;
	}	
}
