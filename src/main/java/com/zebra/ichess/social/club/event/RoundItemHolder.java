/*
 * Caches the label and status text views of one round row for RoundListAdapter.
 */
package com.zebra.ichess.social.club.event;

import android.widget.TextView;

class RoundItemHolder
{
    final RoundListAdapter adapter;

    TextView indexView;
    TextView statusView;

    RoundItemHolder(RoundListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
