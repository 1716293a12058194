/*
 * Screen for one run game. It builds a RunGame with itself as the BoardCallback and draws what the
 * game reports through showMove, showCaptures and showBoard. When showBoard sees that the game has
 * ended, it saves a new best score under runMax plus the type, which MiniGameActivity reads. It
 * then opens the result dialog, whose button comes back in onActivityResult to share the score or
 * restart the game.
 */
package com.zebra.ichess.learn.run;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.List;

public class RunActivity extends BaseActivity implements BoardCallback {
	private TextView titleView;
	private View backButton;
	RunBoardView boardView;
	private ImageView actionButton;
	private TextView scoreView;
	private int maxScore;
	private int gameType;
	RunGame game;

	public static void start(Context context, int type) {
		Intent intent = new Intent(context, RunActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.run_dialog);
		titleView = (TextView) findViewById(R.id.title);
		backButton = findViewById(R.id.btn_back);
		scoreView = (TextView) findViewById(2131296643);
		boardView = (RunBoardView) findViewById(R.id.problem_board);
		actionButton = (ImageView) findViewById(R.id.go);
	}

	public void showMove(Move move, Animation.AnimationListener listener) {
		boardView.animateMove(move, listener);
	}

	public void showCaptures(List listMove, Animation.AnimationListener listener) {
		boardView.animateCapture(listMove, listener);
	}

	/**
	 * Called with each new position. Every call made once the game is over (lost, or won at 100
	 * captures) opens the result dialog again.
	 */
	public void showBoard(int[] position) {
		boardView.setPosition(position);
		scoreView.setText(game.getCaptures() + " 分");
		// the game is over
		if (game.getState() != RunGame.STATE_NORMAL) {
			boolean isNewMax = false;
			// Only a strictly higher score counts, so equalling the record saves nothing and
			// passes isNewMax as false.
			if (game.getCaptures() > maxScore) {
				maxScore = game.getCaptures();
				isNewMax = true;
				app.putInt("runMax" + gameType, maxScore);
			}
			DailogGameResultActivity.start(this, gameType, game.getCaptures(),
					isNewMax);
		}
	}

	@Override
	protected void initListeners() {
		titleView.setText("小兵快跑");
		// The type defaults to 2 when no extra is given. initData uses it to build the game, and
		// the line below uses it to load the stored record.
		gameType = getIntent().getIntExtra("type", 2);
		maxScore = app.getIntPref("runMax" + gameType, 0);
		scoreView.setText("0 分");
		actionButton.setImageResource(R.drawable.chess_share);
		actionButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		game = new RunGame(this, gameType);
		game.start();
	}

	@Override
	protected void loadData() {
		actionButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		boardView.setOnChessClickListener(new BoardClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A dismissed dialog gives RESULT_CANCELED and leaves the ended game as it is.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (resultCode) {
		case R.id.btn_share:
			// Shares the captures of the game that just ended; the game is not restarted on this
			// path.
			ChessAppUtils.shareChessRun(gameType, game.getCaptures());
			break;
		case R.id.btn_confirm:
			game.start();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.go:
			// state 0: game running; restart only when it is the player's turn
			if (game.getState() == 0
					&& !game.isPlayerTurn()) {
				return;
			}
			game.start();
			break;
		}
	}
}
