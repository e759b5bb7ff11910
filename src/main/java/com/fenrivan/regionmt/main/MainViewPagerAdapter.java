package com.fenrivan.regionmt.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenrivan.regionmt.check.MyFragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the home screen, one per fragment in the given list.
 */
public class MainViewPagerAdapter extends MyFragmentPagerAdapter {
	/**
	 * Adds nothing to the parent class; pages are the list's fragments, in list order.
	 */
	public MainViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm, fragmentList);
	}
}
