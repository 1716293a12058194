/*
 * Runs when PGN loading ends. If exactly one game passed the filter, it opens that game in the
 * reader and closes the list. Otherwise it refreshes the list and dismisses the loading dialog.
 */
package com.zebra.ichess.tool.pgn;

import com.zebra.ichess.game.AnalysisReaderActivity;

class FinishLoadingTask implements Runnable {
	final PgnLoadThread loader;

	FinishLoadingTask(PgnLoadThread loadThread) {
		this.loader = loadThread;
	}

	@Override
	public void run() {
		if (loader.activity.filteredGames.size() == 1) {
			PgnGameInfo gameInfo = (PgnGameInfo) loader.activity.filteredGames
					.get(0);
			AnalysisReaderActivity.start(loader.activity, gameInfo.toString(), null,
					loader.activity.pgnLoader.readGameText(gameInfo), 0);
			loader.activity.finish();
		} else {
			loader.activity.adapter.notifyDataSetChanged();
			loader.activity.loadingDialog.dismiss();
		}
	}

}
