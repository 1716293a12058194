package com.zebra.ichess.widget.cloud;

import android.view.View;

/**
 * Reports the tag's adapter position to whatever listener the layout holds at the time of the tap.
 */
class TagClickListener implements View.OnClickListener {
	final TagCloudLayout layout;
	private final int index;

	TagClickListener(TagCloudLayout layout, int index) {
		this.layout = layout;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (layout.itemClickListener != null) {
			layout.itemClickListener.onTagSelected(index);
		}
	}
}
