/*
 * Supplies a pager with fragments and tab titles held in two parallel lists that addFragment fills
 * together, so index i in each belongs to the same tab. getCount and getItem read the fragment
 * list, while getPageTitle reads the item title from the matching entry.
 */
package com.pridaVio.android.pridaVio.vocket;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

class VocketTabAdapter extends FragmentPagerAdapter
{

	/*
	 * List of Entries
	 */
	private final List<VocketTabEntry> entries = new ArrayList<VocketTabEntry>();
	
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	/*
	 * Tab Entry Object
	 */
	class VocketTabEntry
	{
		private int position;
		private VocketItem item;

		public VocketItem getItem()
		{
			return item;
		}

		public void setItem(VocketItem item)
		{
			this.item = item;
		}

		public void setPosition(int position)
		{
			this.position = position;
		}
	}
	
	/*
	 * Tab Constructor
	 */
	VocketTabAdapter(FragmentManager fm)
	{
		super(fm);
	}

	private VocketTabEntry createEntry(int position, VocketItem item)
	{
		VocketTabEntry entry = new VocketTabEntry();
		entry.setPosition(position);
		entry.setItem(item);
		return entry;
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		// The position must be below the entry count, or get throws; the title comes from the
		// entry's item.
		return entries.get(position).getItem().getTitle();
	}
	
	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	/*
	 * Add fragments
	 */
	public void addFragment(Fragment fragment,int position, VocketItem item)
	{
		// Both lists are appended in the same call, so they stay the same length. Page order
		// follows call order, and the position argument is only stored in the entry.
		fragments.add(fragment);
		entries.add(createEntry(position, item));
	}

	/*
	 * Get tabs entry
	 */
	public VocketTabEntry getEntry(int position)
	{
		return entries.get(position);
	}

	/*
	 * Get tab count
	 */
	int getEntryCount()
	{
		return entries.size();
	}
}
