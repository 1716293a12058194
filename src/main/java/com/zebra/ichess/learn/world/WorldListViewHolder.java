/*
 * Holds the views of one event row so getView can refill a reused row without looking them up
 * again.
 */
package com.zebra.ichess.learn.world;

import android.widget.Button;
import android.widget.TextView;

public class WorldListViewHolder
{

    TextView statusView;
    TextView titleView;
    TextView dateView;
    Button actionButton;
    final WorldListActivity activity;

    public WorldListViewHolder(WorldListActivity activity)
    {
        this.activity = activity;
    }
}
