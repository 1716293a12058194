/*
 * Handles the delete menu for one notice: on the first item it removes the notice from the
 * database and from the activity's array, then refreshes the adapter.
 */
package com.zebra.ichess.tool;

import android.content.DialogInterface;

import com.zebra.ichess.app.ChessDatabase;

class NoticeDeleteListener implements DialogInterface.OnClickListener {
	final NoticeActivity activity;
	private final int position;

	NoticeDeleteListener(NoticeActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Index 0 is the only item in the menu that NoticeActivity builds.
		if (which == 0) {
			ChessDatabase.getInstance().deleteNotice(position);
			// Removes by key, matching the tag value NoticeAdapter placed on the delete button.
			activity.notices.remove(position);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
