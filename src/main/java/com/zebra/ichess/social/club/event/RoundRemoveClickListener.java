/*
 * Removes the round whose position is tagged on the clicked view.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;

class RoundRemoveClickListener implements View.OnClickListener {
	
	final RoundListAdapter2 adapter;
	
	RoundRemoveClickListener(RoundListAdapter2 a) {
		adapter = a;
	}
	
	@Override
	public void onClick(View v) {
		// The tag must be an Integer holding the round position.
		int index = (Integer) v.getTag();
		adapter.removeRound(index);
	}

}
