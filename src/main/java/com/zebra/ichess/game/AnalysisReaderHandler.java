package com.zebra.ichess.game;

import android.os.Handler;
import android.os.Message;

// 分析页处理
class AnalysisReaderHandler extends Handler {
	final AnalysisReaderActivity activity;

	AnalysisReaderHandler(AnalysisReaderActivity _activity) {
		activity = _activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message, whatever its content, shows the game's current node again.
		activity.onPositionChanged(activity.game.tree.currentNode);
	}
}
