/*
 * Caches the row views and the nested round adapter that EventListAdapter keeps in each event
 * row's tag.
 */
package com.zebra.ichess.social.club.event;

import android.widget.TextView;

class EventItemHolder
{
    final EventListAdapter adapter;

    TextView titleView;
    TextView dateView;
    TextView timeoutView;
    RoundListAdapter roundAdapter;

    EventItemHolder(EventListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
