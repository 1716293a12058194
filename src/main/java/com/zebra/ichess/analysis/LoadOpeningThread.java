/*
 * Runs GameListManager's saveOpeningStats off the UI thread, then sends empty message 0 to the
 * activity's handler to signal that it has finished.
 */
package com.zebra.ichess.analysis;

import com.zebra.ichess.game.GameListManager;

class LoadOpeningThread extends Thread {
	final MyOpenActivity activity;

	LoadOpeningThread(MyOpenActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		GameListManager.getInstance().saveOpeningStats();
		activity.handler.sendEmptyMessage(0);
	}
}
