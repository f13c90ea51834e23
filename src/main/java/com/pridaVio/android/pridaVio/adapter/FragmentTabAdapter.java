/*
 * Backs a ViewPager with a list of fragments and their tab titles, held in two lists that only
 * addFragment writes, always together, so the fragment and title at one index belong to the same
 * page.
 */
package com.pridaVio.android.pridaVio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment adapter for viewpager
 */

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) { return titles.get(position); }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * getCount reports only the fragments added so far, so pages are normally added before the
     * adapter is given to the pager.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
