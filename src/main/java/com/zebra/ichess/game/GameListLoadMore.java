/*
 * Load-more callback for the game list. It requests the next page while fewer than 32 games are
 * held; otherwise it stops the loading state with a notice.
 */
package com.zebra.ichess.game;

import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.widget.refresh.LoadListener;

// 加载更多
class GameListLoadMore implements LoadListener {
	final GameListFragment parent;

	GameListLoadMore(GameListFragment _frag) {
		parent = _frag;
	}

	@Override
	public void onLoad() {
		if (GameListManager.getInstance().getGameCount() < 32) {
			GameListManager.getInstance().requestNext();
			// Clearing any pending message 0 first leaves only one delayed message queued, 3
			// seconds after the latest request.
			parent.refreshHandler.removeMessages(0);
			parent.refreshHandler.sendEmptyMessageDelayed(0, 3000L);
		} else {
			ChessAppUtils.showLongToastText("没有更多的记录了");
			parent.refreshLayout.setLoading(false);
		}
	}
}
