/*
 * Hosts two swipeable pages under a tab strip. onCreate sets the layout and then, through
 * initDataLoad and loadAdapter, attaches a MyAccountAdapter to the ViewPager and binds the
 * TabPageIndicator to that pager. The adapter takes its page count and titles from mLabels. It
 * builds DaoJuMyDaoJuFragment for the first page and DaoJuMallFragment for the others. The back
 * key and backClick both finish the activity.
 */
package com.dratanix.sports.daoju;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.dratanix.sports.R;
import com.dratanix.sports.group.TabPageIndicator;

public class DaoJuFragmentMain extends FragmentActivity {
    private static final String TAG = "Group Fragment Main";
    public ViewPager pager;
    private FragmentStatePagerAdapter adapter;
    private TabPageIndicator indicator;
    /**
     * Labels double as page titles and as the page count in getCount, so a third label would add a
     * page that getItem fills with another DaoJuMallFragment.
     */
    public CharSequence[] mLabels = new CharSequence[]{"道具", "商城"};
    private Context mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_daoju_main);
        mActivity = this;
        // Runs after setContentView because loadAdapter looks up the pager and indicator in that
        // layout.
        initDataLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initDataLoad() {
        loadAdapter();
    }

    protected void destoryDataLoad() {
    }

    public void backClick(View v) {
        finish();
    }

    class MyAccountAdapter extends FragmentStatePagerAdapter implements
            ViewPager.OnPageChangeListener {
        public MyAccountAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = (DaoJuMyDaoJuFragment) Fragment
                        .instantiate(mActivity,
                                DaoJuMyDaoJuFragment.class.getName());
            } else {
                fragment = (DaoJuMallFragment) Fragment
                        .instantiate(mActivity,
                                DaoJuMallFragment.class.getName());
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mLabels.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mLabels[position];
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event != null) {
            if (event.getRepeatCount() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void loadAdapter() {
        // The pager gets its adapter before the indicator is attached, so the pager already has
        // its pages when setViewPager runs.
        adapter = new MyAccountAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }
}
