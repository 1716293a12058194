/*
 * Handles opening-list taps while the board is interactive: a tap on a new row only selects and
 * redraws it, a tap on the selected row plays its move, and rows beyond the list size are ignored.
 */
package com.zebra.ichess.analysis;

import android.view.View;
import android.widget.AdapterView;

class MyOpenItemClickListener implements AdapterView.OnItemClickListener {
	final MyOpenActivity activity;

	MyOpenItemClickListener(MyOpenActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		if (activity.interactive) {
			int size = activity.openings.size();
			if (index < size) {
				if (activity.selectedIndex == index) {
					activity.controller.makeMove(((OpeningEntry)activity.openings.get(index)).getMove()); // 走棋
				} else {
					activity.selectedIndex = index;
					activity.adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
