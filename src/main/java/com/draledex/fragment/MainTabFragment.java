package com.draledex.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draledex.R;
import com.draledex.utils.AdsUtil;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.ui.PagerSlidingTabStrip;

/**
 * Three-page tab screen; the banner stays off until enableNativeAds is called.
 */
public class MainTabFragment extends BaseFragment {

    public static final String TAG = "MainTabFragment";

    public static MainTabFragment newInstance() {
        MainTabFragment fragment = new MainTabFragment();
        return fragment;
    }

    private MainTabFragment$MyPagerAdapter adapter;
    /**
     * Order must match MainTabFragment$MyPagerAdapter.getItem: 0 is VideosByCatFragment, 1 is
     * VideosByLevel, 2 is TabHomeFragment.
     */
    final String[] TITLES = { "Category", "Level", "Topics" };

    /**
     * Clears the flag and loads the banner into the current view; getView() is null before
     * onCreateView.
     */
    public void enableNativeAds() {
        noteShowBanner = false;
        AdsUtil.getInstance(getActivity()).loadFBBannerAd(getView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView so the base class does not load the banner at creation.
        noteShowBanner = true;
        setRetainInstance(true);

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching; super wraps it in the header layout.
        View rootView = inflater.inflate(R.layout.fragment_main_tab, container, false);
        rootView = super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
        KunKunLog.e("DevTrace", "main tab fragment on creatview  noteShowBanner " + noteShowBanner);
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

        // The child fragment manager makes the page fragments belong to this fragment.
        adapter = new MainTabFragment$MyPagerAdapter(this, getChildFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

    }

}
