/*
 * Hosts two tabs in a ViewPager tied to a TabPageIndicator. onCreateView inflates and keeps the
 * root view, and onViewCreated calls init. init hides the contact and category buttons but still
 * wires their clicks, then builds the pager. MyAccountAdapter makes MessagerNewestFragment for
 * position 0 and MessageNoticeFragment for any other position, taking titles and page count from
 * mLabels.
 */
package com.dratanix.sports.messager;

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
import com.dratanix.sports.R;
import com.dratanix.sports.group.TabPageIndicator;
import com.dratanix.sports.myself.MySelfMyFriendsActivity;

public class MessagerFragmentMain extends BaseFragment {

    /**
     * The tab titles, whose length is also the page count; index 0 is the newest-messages page and
     * index 1 is the notice page.
     */
    public CharSequence mLabels[] = {"消息", "通知"};

    private TabPageIndicator indicator;
    private FragmentStatePagerAdapter adapter;
    public ViewPager pager;
    private View thisView;
    private ImageView bntCategory;
    private ImageView bntContact;
    private static final String TAG = "Activity Fragment Main";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        thisView = inflater.inflate(R.layout.fragment_messager_main, container, false);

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
        // init does nothing when thisView is null, since every lookup below depends on it.
        if (thisView != null) {
            bntContact = (ImageView) thisView.findViewById(R.id.bntContact);
            //现在已经隐藏名片
            bntContact.setVisibility(View.GONE);

            // The listener stays attached while the button is hidden, so making the button visible
            // again makes it open MySelfMyFriendsActivity.
            bntContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            MySelfMyFriendsActivity.class);
                    MessagerFragmentMain.this.startActivity(intent);
                }
            });

            bntCategory = (ImageView) thisView.findViewById(R.id.bntCategory);
            //现在已经隐藏分类按钮
            bntCategory.setVisibility(View.GONE);

            bntCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MessagerSelectCatActivity.class);
                    MessagerFragmentMain.this.startActivity(intent);
                }
            });
            // 初始化菜单
            loadAdapter();
        }
    }

    @Override
    protected void destoryDataLoad() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    @Override
    public void onDestroyView() {
        // thisView is cleared here, so a later init skips all setup.
        thisView = null;
        super.onDestroyView();
        adapter = null;
        pager = null;
        indicator = null;

    }

    private void loadAdapter() {
        // The child fragment manager ties the page fragments to this fragment's lifecycle, not to
        // the activity's.
        adapter = new MyAccountAdapter(getChildFragmentManager());
        pager = (ViewPager) thisView.findViewById(R.id.pager);

        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) thisView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    class MyAccountAdapter extends FragmentStatePagerAdapter implements
            ViewPager.OnPageChangeListener {

        public MyAccountAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public Fragment getItem(int position) {
            // Example: position 0 gives MessagerNewestFragment; position 1, or any other value,
            // gives MessageNoticeFragment.
            if (position == 0) {
                return (MessagerNewestFragment) Fragment.instantiate(thisView
                        .getContext(), MessagerNewestFragment.class.getName());
            } else {
                return (MessageNoticeFragment) Fragment.instantiate(thisView
                        .getContext(), MessageNoticeFragment.class.getName());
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
            // POSITION_NONE makes the pager destroy and recreate every page on each
            // notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

    @Override
    public String getFragmentName() {
        // Returns the TAG text as this fragment's name.
        return TAG;
    }
}
