/*
 * Passes a tap on a round in an event row's nested list to that list's RoundListAdapter, which
 * opens the round at the tapped position.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.widget.AdapterView;

class RoundItemClickListener implements AdapterView.OnItemClickListener
{
    final EventListAdapter adapter;

    RoundItemClickListener(EventListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ((RoundListAdapter) parent.getAdapter()).openRound(position);
    }
}
