/*
 * Holds one game row's views for GameListAdapter. On each getView, entity is set to the bound
 * GameEntity so that code outside the adapter can read which game a row shows.
 */
package com.zebra.ichess.game;

import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.widget.board.SmallBoardView;

public class GameViewHolder {
	final GameListAdapter adapter;
    
    SmallBoardView boardView;
    TextView titleText;
    TextView ratingText;
    TextView resultText;
    TextView dateText;
    TextView timeText;
    ImageView starView;
    ImageView[] moveIcons;
    public GameEntity entity;
    
    public GameViewHolder(GameListAdapter adapter) {
		this.adapter = adapter;
	}

}
