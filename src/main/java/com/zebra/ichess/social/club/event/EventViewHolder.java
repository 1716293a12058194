/*
 * Holds the views of one round row of RoundListAdapter2: the time, date and title texts, the
 * pairing grid with its RoundAdapter, and the row container.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

public class EventViewHolder {
    public EventViewHolder(final RoundListAdapter2 adapter) {
        owner = adapter;
    }

    TextView timeView;
    TextView dateView;
    TextView titleView;
    GridView grid;
    RoundAdapter adapter;
    View container;

    final RoundListAdapter2 owner;
}
