/*
 * Holds the check box and two text views of one tracking row, so getView skips lookups.
 */
package com.zebra.ichess.tool.gold;

import android.widget.CheckBox;
import android.widget.TextView;

public class ExpressViewHolder {

	CheckBox checkBox;

	TextView timeText;

	TextView contentText;

	final ExpressQueryActivity activity;

	public ExpressViewHolder(ExpressQueryActivity activity) {
		this.activity = activity;
	}

}
