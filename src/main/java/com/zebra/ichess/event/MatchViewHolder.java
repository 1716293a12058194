/*
 * Caches one match row's avatar, name and score views for both players, so getView rebinds without
 * lookups.
 */
package com.zebra.ichess.event;

import android.widget.ImageView;
import android.widget.TextView;

public class MatchViewHolder {
    final MatchListFragment owner;
    ImageView avatar, opponentAvatar;
    TextView name, score, opponentName, opponentScore;

    public MatchViewHolder(MatchListFragment matchlistfragment) {
        super();
        owner = matchlistfragment;
    }

}
