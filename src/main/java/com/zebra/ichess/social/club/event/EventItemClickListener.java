/*
 * Opens ScroceTableActivity for the tapped event in the fragment's list.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.widget.AdapterView;

class EventItemClickListener implements AdapterView.OnItemClickListener
{
    final EventListFragment fragment;

    EventItemClickListener(EventListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position 0 is the placeholder header, so events are indexed by position minus one.
        if (position > 0) {
            ScroceTableActivity.start(fragment.getActivity(), fragment.events.get(position - 1).getEventId());
        }
    }
}
