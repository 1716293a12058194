/*
 * Handles the choice made in a game row's long-press dialog. Index 0 marks the entry in the list
 * adapter, and index 1 shares the game's .pgn file from gameDir.
 */
package com.zebra.ichess.game;

import android.content.DialogInterface;

import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.FileUtil;

import java.io.File;

/**
 * 对话框点击事件监听器
 */
class GameItemDialogListener implements DialogInterface.OnClickListener {
	private final GameEntity entity;
	final GameItemLongClickListener owner;

	GameItemDialogListener(GameItemLongClickListener _owner, GameEntity _entity) {
		owner = _owner;
		entity = _entity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the index into the item array set in GameItemLongClickListener, so these cases
		// must follow that array's order.
		switch (which) {
		case 0: // 删除
			owner.host.adapter.markEntry(entity);
			break;
		case 1: {// 分享
			FileUtil.readGamePgn(entity);
			File gameFile = new File(FileUtil.gameDir + entity.getId() + ".pgn");
			ChessAppUtils.shareFile(owner.host.getActivity(), gameFile);
		}
			break;
		}
	}
};
