/*
 * Records the tapped row as the single-choice activity's selected index and calls
 * notifyDataSetChanged, so the adapter redraws every check mark.
 */
package com.zebra.ichess.util.dailog;

import android.view.View;
import android.widget.AdapterView;

class SingleChoiceItemClickListener implements AdapterView.OnItemClickListener {

	final DailogSingleChoiceActivity activity;

	SingleChoiceItemClickListener(DailogSingleChoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		this.activity.selected = position;
		this.activity.adapter.notifyDataSetChanged();
	}

}
