package com.zebra.ichess.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.support.v4.app.t;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends t {

	private List fragments = new ArrayList();
	private List titles = new ArrayList();
	public TabPagerAdapter(n fm) {
		super(fm);
	}

	@Override
	public Fragment a(int i) {
		// Index past the list end throws IndexOutOfBoundsException.
		return (Fragment) fragments.get(i);
	}

	@Override
	public int b() {
		return fragments.size();
	}
	
	/**
	 * Titles and fragments are kept index-aligned, so both must always be added together through
	 * this method.
	 */
	public void addFragment(String title, Fragment fragment) {
		titles.add(title);
		fragments.add(fragment);
	}
	
	@Override
	public CharSequence c(int position) {
		return (CharSequence) titles.get(position);
	};

}
