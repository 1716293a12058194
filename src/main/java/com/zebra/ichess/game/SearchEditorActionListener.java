/*
 * On a search or unspecified editor action, applies the field's text as the game list adapter's
 * filter and moves focus to the list.
 */
package com.zebra.ichess.game;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 搜索栏事件监听
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final GameListFragment host;

	SearchEditorActionListener(GameListFragment _host) {
		host = _host;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 搜索启动
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_NONE) {
			host.adapter.setFilter(v.getText().toString());
			host.listView.requestFocus();
			return true;
		} else {
			// Other actions return false, so the editor's default handling still runs for them.
			return false;
		}
	}
}
