/*
 * Hands a fixed list of fragments to a ViewPager. Page n is element n of the list, and the page
 * count is the list's size, so the list must not be empty where a page is requested.
 */
package com.example.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment pager adapter that shows the given fragments in list order.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public MyViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
