package com.draledex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.draledex.utils.KunKunLog;

/**
 * Pager adapter that also keeps the live fragment for each position, which
 * FragmentStatePagerAdapter does not expose.
 */
public class ConversationTabFragment$MyPagerAdapter extends FragmentStatePagerAdapter {

    final ConversationTabFragment owner;
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    
        public ConversationTabFragment$MyPagerAdapter(ConversationTabFragment owner, FragmentManager fm) {
            super(fm);
            this.owner = owner;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is dropped before the base class removes the fragment, so
            // getRegisteredFragment returns null for destroyed pages.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // The count is tied to the owner's TITLES, so position runs from 0 to 2.
            return owner.TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            KunKunLog.e(KunKunLog.LOG_TAG, "MyPagerAdapter getItem " + position);
            Fragment fragment = null;
            // Any position other than 0 or 1 yields VideosByCatFragment.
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
            // The base class may return a fragment restored from saved state instead of calling
            // getItem, so registering here covers both cases.
            Fragment fragment = (Fragment) super.instantiateItem(container, position); 
            registeredFragments.put(position, fragment); 
            return fragment; 
        }
    }
