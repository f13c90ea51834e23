/*
 * Builds pager pages by appending fragment and title pairs. The two lists are filled only
 * together, so page n's fragment and its tab title share index n.
 */
package com.pridaVio.android.pridaVio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter2 extends FragmentPagerAdapter {

    /**
     * Parallel to titles; both lists must keep the same length for getPageTitle to match getItem.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter2(FragmentManager fm) {

        super(fm);
    }

    @Override
    public int getCount() {

        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return this.titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {

        return this.fragments.get(position);
    }

    /**
     * Appends to both lists in the same call so their indexes stay aligned. It does not call
     * notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String title) {

        this.fragments.add(fragment);
        this.titles.add(title);
    }
}
