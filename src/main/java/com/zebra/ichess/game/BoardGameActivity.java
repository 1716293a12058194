/*
 * Abstract base for board screens. It owns the BoardView and a GameController built with itself as
 * the GameCallback, and it forwards controller callbacks to the board view. Square taps go through
 * BoardClickListener, which checks interactive and the controller before selecting or moving;
 * onToggle switches interactive. Subclasses can override onMoveMade, onResult, onEvent and
 * onTimeUpdate, which do nothing here.
 */
package com.zebra.ichess.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.NagUtils;
import com.zebra.ichess.game.core.GameResult;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.util.dailog.DailogChessUpActivity;
import com.zebra.ichess.widget.board.BoardView;
import com.zebra.ichess.widget.listener.OnToggleListener;

import java.util.ArrayList;

public abstract class BoardGameActivity extends BaseActivity implements GameCallback, OnToggleListener {
	public BoardView boardView;
	public boolean interactive = true;
	public GameController controller;
	/**
	 * Created with this activity during field setup and attached to the board in loadData.
	 */
	public View.OnClickListener chessClickListener = new BoardClickListener(this);

	@Override
	protected void initViews() {
		boardView = (BoardView) findViewById(R.id.board_view);
	}
	
	// INHERITED METHODS
	@Override
	public void updateSquares(int type, ArrayList result) {
		boardView.setSelection(type, result);
	}

	@Override
	public void onTimeUpdate(long whiteTime, long blackTime, long increment) {
		// Do nothing by default.
	}

	@Override
	public void onResult(GameResult result) {
		// Do nothing by default.
	}

	@Override
	public void onEvent(NagUtils event) {
		// Do nothing by default.
	}

	@Override
	public void onMoveSelected(Move move) {
		// Opens DailogChessUpActivity with the side to move and the pending move.
		DailogChessUpActivity.start(this, controller.isWhiteToMove(), move);
	}

	@Override
	public void animateMove(Move move, Handler animationHandler, int duration, int delay) {
		boardView.animateMove(this, move, animationHandler, duration, delay);
	}

	@Override
	public void setPosition(Position position) {
		boardView.setPosition(position);
	}
	
	@Override
	public void onToggle(boolean active) {
		interactive = active;
	}

	public void onMoveMade(Move move) {
		// Do nothing by default.
	}
	
	@Override
	public void highlightSquare(int square) {
		boardView.animateSquare(square);
	}

	@Override
	protected void loadData() {
		boardView.setOnChessClickListener(chessClickListener);
	}
	
	// API METHODS
	public boolean isInteractive() {
		return interactive;
	}
	
	public Context getActivityContext() {
		return this;
	}

	// LISTENERS & CALLBACKS
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result that is not cancelled and carries request code request_select_promotion is
		// handled. The move comes back encoded as the int extra "move" (0 if absent), and it is
		// played and then reported through onMoveMade.
		if (resultCode != RESULT_CANCELED && requestCode == R.id.request_select_promotion) {
			int moveData = data.getIntExtra("move", 0);
			Move move = Move.decode(moveData);
			controller.makeMove(move);
			onMoveMade(move);
		}
	}
	
//	OVERRIDES
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Built before super.onCreate so the controller already exists for anything the base setup
		// calls.
		controller = new GameController(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Stops the controller before the activity is torn down.
		controller.stop();
		super.onDestroy();
	}
}
