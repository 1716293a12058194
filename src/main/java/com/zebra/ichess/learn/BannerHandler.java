/*
 * Advances the banner pager by one page for each message it receives, wrapping from page 999 back
 * to 0.
 */
package com.zebra.ichess.learn;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
	final LearnFragment fragment;
	
	BannerHandler(LearnFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		fragment.bannerPager.setCurrentItem((fragment.bannerPager.getCurrentItem() + 1) % 1000);
	}
}
