/*
 * Keeps one round row's white, result and black text views so RoundListAdapter can reuse rows.
 */
package com.zebra.ichess.learn.world;

import android.widget.TextView;

/**
 * 轮视图封装器
 */
public class RoundViewHolder {

    final WorldEventActivity activity;

    TextView whiteView;

    TextView resultView;

    TextView blackView;

    public RoundViewHolder(WorldEventActivity activity) {
        this.activity = activity;
    }
}
