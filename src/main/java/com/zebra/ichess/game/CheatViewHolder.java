/*
 * Holds one cheat list row's views so that CheatListAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.zebra.ichess.game;

import android.widget.ImageView;
import android.widget.TextView;

public class CheatViewHolder {
	final GameCheatActivity activity;
	
    ImageView icon;
    TextView rankText;
    TextView nameText;
    TextView scoreText;
    
    public CheatViewHolder(GameCheatActivity activity) {
		this.activity = activity;
	}
}
