/*
 * Opens the tapped game list row in the analysis reader. It reads the row's PGN text and passes
 * the "white - black" player pair as the title, along with the .pgn file path and the game's
 * flags.
 */
package com.zebra.ichess.game;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.util.FileUtil;

/**
 * 列表项点击事件监听器
 */
class GameItemClickListener implements AdapterView.OnItemClickListener {
	final GameListFragment host;

	GameItemClickListener(GameListFragment _host) {
		host = _host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row view's tag must be a GameViewHolder whose entity is the game shown in that row.
		GameViewHolder gvh = (GameViewHolder) view.getTag();
		GameEntity entity = gvh.entity;
		String gameString = FileUtil.readGamePgn(entity);
		// 打开棋谱
		AnalysisReaderActivity.start(host.getActivity(), entity.getWhitePlayer() + " - "
				+ entity.getBlackPlayer(), FileUtil.gameDir + entity.getId()
				+ ".pgn", gameString, entity.getFlags());
	}
}
