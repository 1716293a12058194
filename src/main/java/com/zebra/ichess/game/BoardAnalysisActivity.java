/*
 * Shows a board for analysis while a shared engine instance searches the current position with no
 * depth limit and reports back to this activity, which is its listener. Each time the base class
 * pushes a position that differs from the stored one, the old search is stopped and a new infinite
 * search starts. Engine info is used only when it matches the stored position. It fills the
 * suggested move, the engine label, a score bar and a text verdict, and the hint button plays that
 * suggested move.
 */
package com.zebra.ichess.game;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.game.core.GameResult;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.game.engine.EngineCallback;
import com.zebra.ichess.game.engine.MoveAnalyzer;
import com.zebra.ichess.game.engine.StockfishEngine;
import com.zebra.ichess.game.engine.UciInfo;
import com.zebra.ichess.widget.board.BoardView;

import java.text.DecimalFormat;
import java.util.List;

public class BoardAnalysisActivity extends BoardGameActivity implements
		EngineCallback {

	private static DecimalFormat scoreFormat = new DecimalFormat("0.00");

	/**
	 * Drops the sign and divides by 100, keeping two decimals; for example -135 becomes "1.35".
	 * The sign can go because the verdict text already names the side.
	 */
	private static String formatScore(int score) {
	  double value = Math.abs(score / 100.0);
	  return scoreFormat.format(value);
	}

	/**
	 * Best move from the latest matching engine info. It is null until the first such info
	 * arrives, and while it is null the hint button does nothing.
	 */
	private Move bestMove;
	
	private View undoButton, hintButton;
	private ProgressBar scoreBar;
	private TextView engineLabel, evalText, bestMoveText;

	/**
	 * Last position handed to the engine. It is used to skip restarting the search for an equal
	 * position and to discard info from a search on a different position.
	 */
	private Position position;
	private StockfishEngine engine;

	public static void start(Context context, boolean host, String fen) {
		Intent intent = new Intent(context, BoardAnalysisActivity.class);
		intent.putExtra("host", host);
		intent.putExtra("fen", fen);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setFinishOnTouchOutside(true);
		setContentView(R.layout.game_board_analysis);
		boardView = (BoardView) findViewById(R.id.boardView);
		scoreBar = (ProgressBar) findViewById(R.id.scoreBar);
		engineLabel = (TextView) findViewById(R.id.engineLabel);
		evalText = (TextView) findViewById(R.id.evalText);
		bestMoveText = (TextView) findViewById(R.id.bestMoveText);
		undoButton = findViewById(R.id.undoButton);
		hintButton = findViewById(R.id.hintButton);
	}
	
	@Override
	protected void initListeners() {
		boardView.setHost(getIntent().getBooleanExtra("host", true));
		// A maximum of 200 matches the bias + 100 set in onInfo, so bias -100 fills 0, bias 0 sits
		// at the midpoint 100, and bias 100 fills the whole bar.
		scoreBar.setMax(200);
		super.initListeners();
	}
	
	@Override
	protected void initData() {
		engine = StockfishEngine.getInstance();
		String fen = getIntent().getStringExtra("fen");
		controller.newGame(20, 0, fen);
		engine.setListener(this);
		super.initData();
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		undoButton.setOnClickListener(this);
		hintButton.setOnClickListener(this);
		undoButton.setOnLongClickListener(new BoardLongClickListener(this));
		boardView.setOnTouchListener(new BoardSwitchListener(this, this));
	}

	@Override
	public void setPosition(Position position) {
		super.setPosition(position);
		// Clears the old suggestion, since it belonged to the previous position; onInfo shows a
		// new one once matching info arrives.
		boardView.showFooterMove(null);
		// Only an unequal position restarts the search, so repeated calls for the same position
		// keep the engine's progress.
		if (!position.equals(this.position)) {
			this.position = position;
			engine.sendCommand("stop");
			engine.startInfinite(position.toString());
		}
		// Undo is enabled only when the game has a current move, and hint only while the result is
		// still ALIVE.
		undoButton.setEnabled(controller.game.getCurrentMove() != null);
		hintButton.setEnabled(controller.getResult() == GameResult.ALIVE);
	}

	@Override
	public void onClick(View view) {
		// While the base class marks the board as not interactive, both buttons are ignored.
		if (interactive) {
			switch (view.getId()) {
			case R.id.undoButton:
				// Clears any square selection before taking back a single move.
				boardView.setSelection(-1, null);
				controller.undo(1);
				break;
			case R.id.hintButton:
        if (bestMove != null)
          controller.makeMove(bestMove);
				break;
			}
		}
	}

	@Override
	public void onMoveResult(Move move, List captures) { }

	@Override
	public void onInfo(UciInfo info) {
		// Info computed for an earlier position is dropped here, so stale suggestions never reach
		// the board.
		if (info.matchesBoard(position)) {
      bestMove = info.getBestMove();
			boardView.showFooterMove(bestMove);
			engineLabel.setText("Stockfish 8（深度 " + info.getDepth() + "）");
			// Bands of the signed bias choose the verdict: exactly -100 or 100 is a mate, the
			// outer bands name a winning side, and the middle bands append the formatted score.
			// For example, bias -50 passes the < -40 test and shows black better with its score,
			// while bias 5 shows an even position.
			int bias = MoveAnalyzer.signedScore(info);
			scoreBar.setProgress(bias + 100);
			if (bias == -100)
				evalText.setText("黑方杀棋");
			else if (bias < -80)
				evalText.setText("黑胜势");
			else if (bias < -40)
				evalText.setText("黑优" + "（+" + formatScore(info.getScore()) + "）");
			else if (bias < -10)
				evalText.setText("黑略优" + "（+" + formatScore(info.getScore()) + "）");
			else if (bias < 10)
				evalText.setText("均势");
			else if (bias < 40)
				evalText.setText("白略优" + "（+" + formatScore(info.getScore()) + "）");
			else if (bias < 80)
				evalText.setText("白优" + "（+" + formatScore(info.getScore()) + "）");
			else if (bias < 100)
				evalText.setText("白胜势");
			else if (bias == 100)
				evalText.setText("白方杀棋");			
			String pvNotation = info.getPvNotation();
			// An empty principal variation clears the line instead of showing the prefix alone.
			bestMoveText.setText(TextUtils.isEmpty(pvNotation) ? "" : "最佳走法：" + pvNotation);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The engine comes from getInstance and outlives this screen, so it is detached from this
		// activity before destruction.
		engine.detach();
		super.onDestroy();
	}
	
}
