/*
 * Routes taps from the play screen's popup menu. The popup is closed first. Then the tapped item's
 * id selects an action: reopen the new-game dialog with the current game type and levels, or save
 * the current game as PGN.
 */
package com.zebra.ichess.tool.play;

import android.view.View;
import android.widget.PopupWindow;

import com.zebra.ichess.R;
import com.zebra.ichess.game.core.GameOptions;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.FileUtil;

class PlayMenuClickListener implements View.OnClickListener {

	final PlayActivity activity;
	private final PopupWindow popupWindow;

	PlayMenuClickListener(PlayActivity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View view) {
		// The popup is dismissed before any action, so it closes even for ids that no case
		// handles.
		popupWindow.dismiss();
		switch (view.getId()) {
		case R.id.new_game:
			DailogNewGameActivity.start(activity, activity.gameType, activity.whiteLevel, activity.blackLevel);
			break;
		case R.id.save_game:
			// The file name is the tree's event and round joined by a dash, so event "Club" and
			// round "3" give "Club-3". String.valueOf turns a null event into the text "null"
			// instead of throwing.
			FileUtil.savePgnText(activity.controller.game.tree.toPgn(new GameOptions()), String.valueOf(activity.controller.game.tree.event) + '-'
					+ activity.controller.game.tree.round);
			ChessAppUtils.showLongToastText("已保存至“国象联盟/PGN”文件夹下");
			break;
		default:
			break;
		}
	}
}
