/*
 * Caches one ranking row's avatar, rank, name and score views so RankAdapter rebinds without
 * lookups.
 */
package com.zebra.ichess.event;

import android.widget.ImageView;
import android.widget.TextView;

public class RankViewHolder3 {
    final RankFragment owner;
    ImageView avatar;
    TextView name, score, rank;

    public RankViewHolder3(RankFragment rankfragment) {
        super();
        owner = rankfragment;
    }

}
