/*
 * Keeps the banner's auto-scroll and dot indicator in step with the pager. Any drag or settle
 * pauses auto-scroll, and returning to idle restarts its delay. Each selected page checks the
 * radio button for slot position % 5.
 */
package com.zebra.ichess.learn;

import android.support.v4.view.ViewPager;

class BannerPageListener implements ViewPager.OnPageChangeListener {
	final LearnFragment fragment;
	
	BannerPageListener(LearnFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {  
		// 0: the pager is idle
        if (state == 0)
        	fragment.startAutoScroll();
        else
        	fragment.stopAutoScroll();
	}  
  
    @Override  
    public void onPageScrolled(int position, float positionOffset, int pixeloffset) {  
    }  
  
    @Override  
    public void onPageSelected(int position) {  
    	fragment.bannerIndicator.check(LearnFragment.radioIds[position % 5]);
    }
}
