/*
 * Shows a three-page tab screen of Category, Level and Topics inside the shared base header. It
 * wires a PagerSlidingTabStrip to a ViewPager fed by the nested MyPagerAdapter. The banner is
 * suppressed in onCreate and is loaded only when enableNativeAds is called later. The adapter
 * records live page fragments by position as FragmentStatePagerAdapter creates and destroys them.
 */
package com.draledex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draledex.R;
import com.draledex.utils.AdsUtil;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.ui.PagerSlidingTabStrip;

public class MainTabFragment extends BaseFragment {

    public static final String TAG = "MainTabFragment";

    public static MainTabFragment newInstance() {
        MainTabFragment fragment = new MainTabFragment();
        return fragment;
    }

    private MyPagerAdapter adapter;
    /**
     * Order must match MyPagerAdapter.getItem: 0 is VideosByCatFragment, 1 is
     * VideosByLevel, 2 is TabHomeFragment.
     */
    final String[] TITLES = { "Category", "Level", "Topics" };

    /**
     * Clears the suppress flag and loads the banner into the current view. getView is null before
     * onCreateView returns or after the view is destroyed.
     */
    public void enableNativeAds() {
        noteShowBanner = false;
        AdsUtil.getInstance(getActivity()).loadFBBannerAd(getView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the base onCreateView runs, so the screen starts with no banner.
        noteShowBanner = true;
        setRetainInstance(true);

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_tab, container, false);
        // The inflated tab layout is passed as container, so the base places it in its content
        // frame and returns the header wrapper.
        rootView = super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
        KunKunLog.e("DevTrace", "main tab fragment on creatview  noteShowBanner " + noteShowBanner);
        // Empty text hides the header title.
        setTitleText("");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view
                .findViewById(R.id.tabs);
        tabs.setIndicatorHeight(3);
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.color_blue);
        tabs.setUnderlineHeight(0);
        tabs.setTextColor(getResources().getColor(R.color.color_blue));
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);

        // Pages are child fragments of this fragment, so they are managed together with it.
        adapter = new MyPagerAdapter(this, getChildFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

    }

    /**
     * Static, so it keeps no implicit reference to the fragment. The owner is passed in explicitly
     * so it can read TITLES.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {

        final MainTabFragment owner;
        /**
         * Holds a page only between its instantiateItem and destroyItem calls, so destroyed pages
         * return null.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

            public MyPagerAdapter(MainTabFragment owner, FragmentManager fm) {
                super(fm);
                this.owner = owner;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removed before the super call, so lookups never see a page that is being torn
                // down.
                registeredFragments.remove(position);
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                // Three titles give three pages.
                return owner.TITLES.length;
            }

            @Override
            public Fragment getItem(int position) {
                KunKunLog.e(KunKunLog.LOG_TAG, "MyPagerAdapter getItem " + position);
                Fragment fragment = null;
                if (position == 0)
                    fragment = VideosByCatFragment.getInstance(new Bundle());
                else {
                    if (position == 1)
                        fragment = VideosByLevel.getInstance(new Bundle());
                    else 
                        fragment = TabHomeFragment.getInstance(new Bundle());
                }

                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return owner.TITLES[position];
            }

            public Fragment getRegisteredFragment(int position) {
                return registeredFragments.get(position);
            }

            @Override 
            public Object instantiateItem(ViewGroup container, int position) { 
                KunKunLog.e(KunKunLog.LOG_TAG, "MyPagerAdapter instantiateItem " + position);
                // Records both new and restored fragments under their position.
                Fragment fragment = (Fragment) super.instantiateItem(container, position); 
                registeredFragments.put(position, fragment); 
                return fragment; 
            }
        }
}
