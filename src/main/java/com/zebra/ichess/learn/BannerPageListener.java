package com.zebra.ichess.learn;

import android.support.v4.view.bn;

class BannerPageListener implements bn {
	final LearnFragment fragment;
	
	BannerPageListener(LearnFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void b(int state) {  
		// 0: the pager is idle
        if (state == 0)
        	fragment.startAutoScroll();
        else
        	fragment.stopAutoScroll();
	}  
  
    @Override  
    public void a(int position,float positionOffset, int pixeloffset) {  
    }  
  
    @Override  
    public void a(int position) {  
    	// For example, page 502 checks radio_2.
    	fragment.bannerIndicator.check(LearnFragment.radioIds[position % 5]);
    }
}
