/*
 * Pager adapter that serves fragments and tab titles from two parallel lists filled by
 * addFragment.
 */
package com.zebra.ichess.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

	private List fragments = new ArrayList();
	private List titles = new ArrayList();
	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		return (Fragment) fragments.get(i);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
	/**
	 * Both lists grow together, so position i always pairs the i-th title with the i-th fragment.
	 * Positions outside the list make getItem and getPageTitle throw.
	 */
	public void addFragment(String title, Fragment fragment) {
		titles.add(title);
		fragments.add(fragment);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return (CharSequence) titles.get(position);
	};

}
