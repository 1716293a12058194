/*
 * Opens the event screen for a tapped list row, mapping the list position to an entry of the
 * activity's events list.
 */
package com.zebra.ichess.event;

import android.view.View;
import android.widget.AdapterView;

class EventItemClickListener implements AdapterView.OnItemClickListener{

	final EventListActivity activity;
	
	EventItemClickListener(EventListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// position 0 is the list header
		int pos = position - 1;
		// A tap on the header gives -1 and is ignored.
		if (pos >= 0)
			EventMainActivity.start(this.activity, this.activity.events.get(pos).id, this.activity.events.get(pos).title);
	}
}
