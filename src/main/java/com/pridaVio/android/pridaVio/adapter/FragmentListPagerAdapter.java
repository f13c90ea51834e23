package com.pridaVio.android.pridaVio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pager backed by a caller-owned list. The list is not copied, so later changes made by the caller
 * show through.
 */
public class FragmentListPagerAdapter extends androidx.fragment.app.s{

	private List<Fragment> fragments;
	public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments=fragments;
	}

	@Override
	public int d() {
		return fragments.size();
	}

	@Override
	public Fragment s(int position) {
		return fragments.get(position);
	}

}
