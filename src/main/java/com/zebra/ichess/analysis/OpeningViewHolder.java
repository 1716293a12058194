/*
 * Groups the views of one row of the opening list, built with the MyOpenActivity that owns that
 * list.
 */
package com.zebra.ichess.analysis;

import android.view.View;
import android.widget.TextView;

class OpeningViewHolder {
	final MyOpenActivity activity;

	View selected;
	TextView whiteBar;
	TextView drawBar;
	TextView blackBar;
	TextView score;
	TextView move;

	OpeningViewHolder(MyOpenActivity activity) {
		this.activity = activity;
	}
}
