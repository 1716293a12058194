/*
 * Keeps the four bottom radio buttons in step with the ViewPager by checking the button whose
 * index matches the selected page.
 */
package com.zebra.ichess.app;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.zebra.ichess.R;

class TabPageListener implements ViewPager.OnPageChangeListener {
	
	final MainActivity activity;
	RadioButton[] buttons;
	
	TabPageListener(MainActivity activity) {
		this.activity = activity;
		buttons = new RadioButton[4];
		buttons[0] = (RadioButton) activity.findViewById(R.id.radio1);
		buttons[1] = (RadioButton) activity.findViewById(R.id.radio2);
		buttons[2] = (RadioButton) activity.findViewById(R.id.radio3);
		buttons[3] = (RadioButton) activity.findViewById(R.id.radio4);
	}

	@Override
	public void onPageSelected(int position) {
		// Assumes the pager has at most four pages, since the position indexes the four-element
		// array directly.
		buttons[position].setChecked(true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
}
