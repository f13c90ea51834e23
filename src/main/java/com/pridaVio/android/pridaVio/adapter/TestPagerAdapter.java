package com.pridaVio.android.pridaVio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments and titles are kept in two parallel lists that share the same index.
 */
public class TestPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TestPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Page count
    @Override
    public int getCount() {
        return fragments.size();
    }

    // Page title
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    // Page fragment
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Always add through this method so both lists stay the same length; getPageTitle and getItem look up each list
     * by the same position.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
