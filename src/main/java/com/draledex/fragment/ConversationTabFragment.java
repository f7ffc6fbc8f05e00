/*
 * Shows a three-page tab screen inside the shared base header, binding a PagerSlidingTabStrip to a
 * ViewPager whose pages come from the nested MyPagerAdapter. When the lang_trans preference is
 * empty at view creation, a language dialog opens. Its answer returns through onDialogListener,
 * which runs the progress toggle. enableNativeAds walks the pages the adapter currently holds and
 * switches each page's ads on or off. It can reach those pages only because the adapter records
 * live page fragments by position as they are instantiated and destroyed.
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
import android.widget.ProgressBar;

import com.draledex.R;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.utils.AdsUtil;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ui.PagerSlidingTabStrip;

public class ConversationTabFragment extends BaseFragment implements OnDialogControlListener {

    public static final String TAG = "ConversationTabFragment";
    /**
     * Dialog action id passed to showChooseLangDialog and matched again in onDialogListener.
     */
    private static final int ACTION_CHOOSE_LANGUAGE = 1;
    private ProgressBar pgBar;
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    /**
     * Its length sets the adapter's page count, and each entry is the tab title at that index.
     */
    final String[] TITLES = {"Conversation", "Vocabulary",  "Phrases"};

    private void loadingDataConversation() {
        visibleProgressBar(true);
        // The pages load nothing that waits on the language, so the tabs and pager show again.
        visibleProgressBar(false);
    }

    public static ConversationTabFragment newInstance() {
        ConversationTabFragment fragment = new ConversationTabFragment();
        return fragment;
    }
    
    /**
     * true shows only the spinner, and false shows only the tabs and pager. The views are the ones
     * found in onViewCreated, so this must not run before that method.
     */
    private void visibleProgressBar(boolean b) {
        if (b) {
            pgBar.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
        } else {
            pgBar.setVisibility(View.GONE);
            tabs.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
        }

    }
    
    /**
     * true hides ads on each page and false shows them. The loop skips any position with no
     * live fragment and goes on to the later pages. Every page is cast to
     * BaseFragment.
     */
    public void enableNativeAds(boolean gone) {
        

        // Positions 0 to 2 map to TopVideoFragment, TabHomeFragment and VideosByCatFragment, the
        // same order getItem uses.
        for (int i = 0; i < adapter.getCount(); i ++) {
            if (adapter.getRegisteredFragment(i) == null)
                continue;
            BaseFragment fragment = (BaseFragment) adapter.getRegisteredFragment(i);
            
            if (fragment instanceof TopVideoFragment) {
                if (gone)
                    ((TopVideoFragment)fragment).goneNativeAds();
                else
                    ((TopVideoFragment)fragment).initNativeAds();
            } else if (fragment instanceof TabHomeFragment) {
                ((TabHomeFragment)fragment).noteShowBanner = gone;
                // The flag stored above is read by BaseFragment.onCreateView the next time this
                // page builds its view.
                AdsUtil.getInstance(getActivity()).loadFBBannerAd(fragment.getView());
            } else if (fragment instanceof VideosByCatFragment) {
                if (gone)
                    ((VideosByCatFragment)fragment).goneNativeAds();
                else
                    ((VideosByCatFragment)fragment).initNativeAds();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView so the base skips its banner for this screen.
        noteShowBanner = true;
        // Keeps this fragment instance across configuration changes. The adapter is still rebuilt
        // each time onViewCreated runs.
        setRetainInstance(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching, then handed to the base as its container so it ends up
        // inside the header's content frame.
        View rootView = inflater.inflate(R.layout.fragment_main_tab_content, container, false);
        rootView = super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
        KunKunLog.e("DevTrace", "main tab fragment on creatview");
        // An empty title hides the header label.
        setTitleText("");
        return rootView;
    }


    @Override
    public void onDialogListener(int dialogAction, int which, Object data) {
        switch (dialogAction) {
        case ACTION_CHOOSE_LANGUAGE: {

            loadingDataConversation();

            break;
        }
        
        default:

            break;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // view is the header wrapper returned by onCreateView. findViewById searches its
        // descendants, so it reaches the ids in the wrapped content layout.
        pgBar = (ProgressBar) view.findViewById(R.id.pgBar);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setIndicatorHeight(3);
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.color_blue);
        tabs.setUnderlineHeight(0);
        tabs.setTextColor(getResources().getColor(R.color.color_blue));
        pager = (ViewPager) view.findViewById(R.id.pager);

        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        adapter = new MyPagerAdapter(this, getChildFragmentManager());
        pager.setAdapter(adapter);
        
        // Comes after setAdapter because the strip builds its tabs from the pager's adapter.
        tabs.setViewPager(pager);

        // The empty default makes a missing preference count as not chosen, which opens the
        // dialog. Its answer arrives tagged ACTION_CHOOSE_LANGUAGE.
        if (StringUtil.isNullOrEmpty((String) KunKunUtils.getValuePreference("lang_trans", ""))){
            KunKunUtils.showChooseLangDialog(this, ACTION_CHOOSE_LANGUAGE, 1, null);
        }
    }

    /**
     * Static, so it keeps no implicit reference to the enclosing fragment. The owner is passed in
     * explicitly for the titles.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {

        final ConversationTabFragment owner;
        /**
         * Keyed by page position, filled in instantiateItem and cleared in destroyItem, so it
         * holds only pages that currently exist.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

            public MyPagerAdapter(ConversationTabFragment owner, FragmentManager fm) {
                super(fm);
                this.owner = owner;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removed before the super call, so a lookup never returns a page that is being
                // torn down.
                registeredFragments.remove(position);
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return owner.TITLES.length;
            }

            @Override
            public Fragment getItem(int position) {
                KunKunLog.e(KunKunLog.LOG_TAG, "MyPagerAdapter getItem " + position);
                Fragment fragment = null;
                // Position 0 is TopVideoFragment, 1 is TabHomeFragment and any other position is
                // VideosByCatFragment. Each one gets an empty bundle.
                if (position == 0)
                    fragment = TopVideoFragment.getInstance(new Bundle());
                else {
                    if (position == 1)
                        fragment = TabHomeFragment.getInstance(new Bundle());
                    else 
                        fragment = VideosByCatFragment.getInstance(new Bundle());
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
                // The super call returns either a new fragment from getItem or one restored from
                // saved state, and both are recorded.
                Fragment fragment = (Fragment) super.instantiateItem(container, position); 
                registeredFragments.put(position, fragment); 
                return fragment; 
            }
        }
}
