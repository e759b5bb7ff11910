package com.fenrivan.regionmt.check;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment in the given list (home, check, booking and diagnosis screens).
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The caller's list is stored as is, not copied; getCount and getItem read it live.
	 */
	private List<Fragment> fragmentList;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// Called only for positions 0 to getCount() - 1.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
