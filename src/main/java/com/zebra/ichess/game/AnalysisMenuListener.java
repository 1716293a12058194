/*
 * Handles taps on AnalysisReaderActivity's popup menu. The popup is closed first, then the tapped
 * item's view id picks one action: re-running engine analysis, opening board analysis from the
 * start position, sharing the game as an image or a record, saving or editing the PGN text,
 * starting the GIF service, opening a new-game dialog, or sharing the PGN file. All state is read
 * from and written to the activity's fields, so a PGN path saved by one item is reused by the
 * others.
 */
package com.zebra.ichess.game;

import android.view.View;
import android.widget.PopupWindow;

import com.github.mikephil.charting.data.Entry;
import com.zebra.ichess.R;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.tool.GifService;
import com.zebra.ichess.tool.pgn.PgnEditActivity;
import com.zebra.ichess.tool.play.DailogNewGameActivity;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.util.BoardRenderer;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.FileUtil;

import java.io.File;

class AnalysisMenuListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	final AnalysisReaderActivity activity;

	AnalysisMenuListener(AnalysisReaderActivity activity,PopupWindow popupWindow) {
		this.activity = activity;
        this.popupWindow = popupWindow;
	}
	
	@Override
	public void onClick(View view) {
		// Dismissed before the switch so that every item closes the menu, including the items that
		// open other screens.
		popupWindow.dismiss();
    	switch (view.getId()) {
    	case R.id.menu_game_info:
			// Reset the previous results and run the engine over every position again
			activity.analysisFinished = false; 
			activity.analyzing = true;
			activity.evaluations.clear();
			// The chart line entries are kept and only their values are zeroed, while evaluations,
			// errors and kills are emptied.
			for (int i = 0; i < activity.lineEntries.size(); ++i) {
				((Entry) activity.lineEntries.get(i)).setVal(0.0F);
			}
			activity.errorEntries.clear();
			activity.killEntries.clear();			
			
			// The analyzer is started with the first position's variant flag before any position is
			// queued, then every position is passed in order. The activity receives the results.
			activity.analyzer.start(activity.boardStates[0].variant, AppSettings2.getMode(), activity);
			
			for (Position position: activity.boardStates) {
				activity.analyzer.enqueue(position);
			}
			break;
    	case R.id.menu_tree:
    		BoardAnalysisActivity.start(activity, activity.flipped, activity.game.tree.startPosition.toString());
    		break;
    	case R.id.menu_game_link:
    		// A gameId of 0 shares a rendered info card image of the position at index moveCount;
    		// any other id shares the game record by id.
    		if (activity.gameId == 0) {
    			ChessAppUtils.shareBitmap(BoardRenderer.renderInfoCard(activity.boardStates[activity.moveCount], activity.encodedGame, activity.initialBytes, activity.whiteName, activity.blackName, activity.game.tree.result), activity.title, activity);
    		} else {
    			ChessAppUtils.shareGameRecord(activity.gameId, activity.whiteName + " vs " + activity.blackName, activity.pgnText, activity.boardStates[activity.moveCount], activity.flipped);
    		}
    		break;
    	case R.id.menu_edit_game:
			// The first tap saves the PGN and stores its path. The editor opens only once a path
			// exists, so it takes a second tap.
			if (activity.path == null) {
				activity.path = FileUtil.savePgnText(activity.pgnText, activity.title);
				ChessAppUtils.showLongToastText("已保存至“国象联盟/PGN”文件夹下");
			} else {
	    			PgnEditActivity.start(activity, activity.flipped, activity.pgnText);
			}
    		break;
    	case R.id.menu_listen:
    		GifService.start8(activity, activity.title, activity.pgnText, activity.game.tree.result);
    		break;
    	case R.id.menu_trainer:
    		DailogNewGameActivity.start(activity, 0, 0, 0);
    		break;
    	case R.id.menu_pgn_file:
			// The PGN is saved here if needed so that a file exists to share, and the stored path
			// is reused on later taps.
			if (activity.path == null) {
				activity.path = FileUtil.savePgnText(activity.pgnText, activity.title);
				ChessAppUtils.showLongToastText("已保存至“国象联盟/PGN”文件夹下");
			}
			ChessAppUtils.shareFile(activity, new File(activity.path));
    		break;
    	}
	}

}
