package com.zebra.ichess.analysis;

import android.view.View;

/**
 * Opens BlunderActivity for a tapped blunder item, passing the page activity's current type, that
 * type's title and the item's index.
 */
class BlunderItemClickListener implements View.OnClickListener {

	final BlunderPageActivity activity;

	BlunderItemClickListener(BlunderPageActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		// The tag is the blunder's index in the full list, set by
		// BlunderPagerAdapter.instantiateItem.
		int i = ((Integer) view.getTag()).intValue();
		BlunderActivity.startByType(this.activity,
				BlunderPageActivity.blunderTitles[this.activity.blunderType],
				this.activity.blunderType, i);
	}
}
