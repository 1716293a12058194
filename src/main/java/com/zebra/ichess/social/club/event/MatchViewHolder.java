/*
 * Caches the two image views of one match cell for EditRoundAdapter's grid.
 */
package com.zebra.ichess.social.club.event;

import android.widget.ImageView;

class MatchViewHolder
{
    final EditRoundAdapter adapter;

    ImageView statusView;
    ImageView scoreView;

    MatchViewHolder(EditRoundAdapter adapter)
    {
        this.adapter = adapter;
    }
}
