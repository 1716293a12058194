package com.zebra.ichess.game;

import android.view.View;
import android.widget.PopupWindow;

import com.github.mikephil.charting.a.l;
import com.zebra.ichess.R;
import com.zebra.ichess.game.model.Position;
import com.zebra.ichess.tool.GifService;
import com.zebra.ichess.tool.pgn.PgnEditActivity;
import com.zebra.ichess.tool.play.DailogNewGameActivity;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.util.BoardRenderer;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.FileUtil;

import java.io.File;

/**
 * Handles the analysis popup buttons. Every press closes the popup first, whatever action follows.
 */
class AnalysisMenuListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	final AnalysisReaderActivity activity;

	AnalysisMenuListener(AnalysisReaderActivity activity,PopupWindow popupWindow) {
		this.activity = activity;
        this.popupWindow = popupWindow;
	}
	
	@Override
	public void onClick(View view) {
		popupWindow.dismiss();
    	switch (view.getId()) {
    	case R.id.analysis_btn_hint:
			// Reset the previous results and run the engine over every position again
			activity.analysisFinished = false; 
			activity.analyzing = true;
			activity.evaluations.clear();
			for (int i = 0; i < activity.lineEntries.size(); ++i) {
				((l) activity.lineEntries.get(i)).a(0.0F);
			}
			activity.errorEntries.clear();
			activity.killEntries.clear();			
			
			// The analyzer is started with the first position's hash before any position is
			// queued, then every position is passed in order. The activity receives the results.
			activity.analyzer.start(activity.boardStates[0].hash, AppSettings2.getMode(), activity);
			
			for (Position position: activity.boardStates) {
				activity.analyzer.analyze(position);
			}
			break;
    	case R.id.analysis_btn_kill:
    		BoardAnalysisActivity.start(activity, activity.flipped, activity.game.record.fen.toString());
    		break;
    	case R.id.analysis_btn_analy:
    		// A gameId of 0 shares a rendered card image. Any other id shares the game record by
    		// that id.
    		if (activity.gameId == 0) {
    			ChessAppUtils.shareBitmap(BoardRenderer.renderInfoCard(activity.game.getMoves(), activity.encodedGame, activity.initialBytes, activity.whiteName, activity.blackName, activity.game.record.getResult()), activity.title, activity);
    		} else {
    			ChessAppUtils.shareGameRecord(activity.gameId, activity.whiteName + " vs " + activity.blackName, activity.pgnText, activity.game.getMoves(), activity.flipped);
    		}
    		break;
    	case R.id.analysis_btn_pgn:
			// The PGN is written only once. After that, path stays set and a later press opens the
			// editor instead of saving again.
			if (activity.path == null) {
				activity.path = FileUtil.savePgnText(activity.pgnText, activity.title);
				ChessAppUtils.showLongToastText("已保存至“国象联盟/PGN”文件夹下");
			} else {
	    			PgnEditActivity.start(activity, activity.flipped, activity.pgnText);
			}
    		break;
    	case R.id.analysis_btn_gif:
    		GifService.start8(activity, activity.title, activity.pgnText, activity.game.record.getResult());
    		break;
    	case R.id.analysis_btn_play:
    		DailogNewGameActivity.start(activity, 0, 0, 0);
    		break;
    	case R.id.analysis_btn_send:
			// The file is saved first if needed, so path is set before the File is built from it.
			if (activity.path == null) {
				activity.path = FileUtil.savePgnText(activity.pgnText, activity.title);
				ChessAppUtils.showLongToastText("已保存至“国象联盟/PGN”文件夹下");
			}
			ChessAppUtils.shareFile(activity, new File(activity.path));
    		break;
    	}
	}

}
