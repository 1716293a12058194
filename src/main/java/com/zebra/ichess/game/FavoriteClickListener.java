/*
 * Handles star and header taps in GameListAdapter rows, sending favorite toggles through
 * CommandSender or opening HonorActivity.
 */
package com.zebra.ichess.game;

import android.view.View;

import com.zebra.ichess.R;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.ChessAppUtils;

class FavoriteClickListener implements View.OnClickListener {
	final GameListAdapter adapter;
	
	FavoriteClickListener(GameListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.glow_header) {
			HonorActivity.start(adapter.context);
		} else {
			// The star's tag is the game id set in getView. A favorite is removed; any other game
			// is added only while the star count is below the maximum, and otherwise a toast is
			// shown.
			long gameId = (Long) view.getTag();
			if (adapter.games.contains(gameId)) {
				CommandSender.sendToggle(gameId, false);
			} else if (GameListAdapter.app.getStarCount() < GameListAdapter.app.getStarMax()) {
				CommandSender.sendToggle(gameId, true);
			} else {
				ChessAppUtils.showLongToastText("收藏空间不足\n可去设置界面购买");
			}
		}
	}

}
