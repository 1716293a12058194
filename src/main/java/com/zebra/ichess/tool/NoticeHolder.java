/*
 * Caches one notice row's time label, content label and delete button so a recycled row is
 * refilled without new view lookups.
 */
package com.zebra.ichess.tool;

import android.view.View;
import android.widget.TextView;

public class NoticeHolder {
	final NoticeActivity activity;
	TextView timeView;
	TextView contentView;
	View deleteButton;

	public NoticeHolder(NoticeActivity activity) {
		this.activity = activity;
	}

}
