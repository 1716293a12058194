/*
 * Caches the two player avatar images of one RoundAdapter row so that getView need not look them
 * up again.
 */
package com.zebra.ichess.social.club.event;

import android.widget.ImageView;

class RoundViewHolder {
    ImageView firstImage;
    ImageView secondImage;

    final com.zebra.ichess.social.club.event.RoundAdapter adapter;

    RoundViewHolder(com.zebra.ichess.social.club.event.RoundAdapter roundAdapter) {
        adapter = roundAdapter;
    }
}
