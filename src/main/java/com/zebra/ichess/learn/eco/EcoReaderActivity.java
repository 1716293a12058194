/*
 * Plays through an opening's moves on a board. It is started with the move text as the "pgn" extra
 * and, optionally, a "host" flag. The moves are wrapped in fixed PGN headers, loaded into a
 * GameNavigator and stepped with the back and forward buttons: taps animate one move, and long
 * presses jump to either end. messageHandler is passed to each animation, and every message it
 * receives redraws the board from the navigator.
 */
package com.zebra.ichess.learn.eco;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.GameNavigator;
import com.zebra.ichess.game.core.GameOptions;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.widget.board.BoardView;
import com.zebra.ichess.widget.listener.OnToggleListener;

public class EcoReaderActivity extends BaseActivity implements OnToggleListener {

  GameNavigator game;
  BoardView boardView;
  View backButton, forwardButton;

  /**
   * Leaves out the host extra, so initListeners falls back to true.
   */
  public static void start(Context context, String moves) {
    Intent intent = new Intent(context, EcoReaderActivity.class);
    intent.putExtra("pgn", moves);
    context.startActivity(intent);
  }

  public static void startWithHost(Context context, String moves, boolean isHost) {
    Intent intent = new Intent(context, EcoReaderActivity.class);
    intent.putExtra("pgn", moves);
    intent.putExtra("host", isHost);
    context.startActivity(intent);
  }

  @Override
  protected void initViews() {
    // A touch outside the window finishes the activity.
    setFinishOnTouchOutside(true);
    setContentView(R.layout.activity_eco_reader);
    boardView = (BoardView) findViewById(R.id.boardview);
    backButton = findViewById(R.id.back_button);
    forwardButton = findViewById(R.id.forward_button);
  }

  @Override
  public void onToggle(boolean isOn) {
  }

  @Override
  protected void initListeners() {
    game = new GameNavigator(null, 0, 0, 0);
    try {
      // The move text comes after the header tags. If loadPgn throws FenException, the error is
      // only printed, and the board shows whatever position the navigator holds.
      String pgn = "[Event \"opening\"]\n" +
          "[Site \"chessease\"]\n" +
          "[Date \"2016\"]\n" +
          "[Round \"1\"]\n" +
          "[White \"white\"][Black \"black\"]\n" +
          "[Result \"?\"]\n" +
          getIntent().getStringExtra("pgn");
      Log.e("pgn", pgn);
      game.loadPgn(pgn, new GameOptions());
    } catch (FenException e) {
      e.printStackTrace();
    }
    boardView.setPosition(game.getPosition());
    boardView.setHost(getIntent().getBooleanExtra("host", true));

    backButton.setEnabled(false);
    forwardButton.setEnabled(true);
  }

  /**
   * Created as a field, so it exists before initListeners or any click uses it.
   */
  @SuppressLint("HandlerLeak")
  Handler messageHandler = new EcoReaderHandler(this);

  @Override
  protected void loadData() {
    backButton.setOnClickListener(this);
    forwardButton.setOnClickListener(this);

    backButton.setOnLongClickListener(new EcoBackLongClickListener(this));
    forwardButton.setOnLongClickListener(new EcoForwardLongClickListener(this));
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_button:
        // The board is first set to the position before the step. Pending handler messages are
        // then cleared, so a redraw queued by an earlier animation cannot interrupt this one.
        Move move = game.getCurrentMove();
        if (move != null) {
          boardView.setPosition(game.getPosition());
          messageHandler.removeCallbacksAndMessages(null);
          game.goBack();
          boardView.animateMove(this, move, messageHandler, 3, 1);
          backButton.setEnabled(game.getCurrentMove() != null);
          forwardButton.setEnabled(true);
        }
        break;
      case R.id.forward_button:
        // Mirrors the back case but animates the move reached after goForward; forward stays
        // enabled only while more moves remain.
        if (game.hasNextMove()) {
          boardView.setPosition(game.getPosition());
          messageHandler.removeCallbacksAndMessages(null);
          game.goForward();
          boardView.animateMove(this, game.getCurrentMove(), messageHandler, 0, 1);
          backButton.setEnabled(true);
          forwardButton.setEnabled(game.hasNextMove());
        }
        break;
    }
  }

}
