/*
 * On long press, shows a two-item dialog for the row's game and routes the chosen index to
 * GameItemDialogListener.
 */
package com.zebra.ichess.game;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项长按事件监听器
 */
class GameItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final GameListFragment host;

	GameItemLongClickListener(GameListFragment _host) {
		host = _host;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		GameViewHolder gvh = (GameViewHolder) view.getTag();
		GameEntity entity = gvh.entity;
		// 弹出对话框
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(host.getActivity());
		dlgBuilder.setItems(new String[] { "删除", "发 送" },
				new GameItemDialogListener(this, entity));
		dlgBuilder.show();
		// Returning true consumes the long press, so the list does not also deliver an item click
		// for it.
		return true;
	}
}
