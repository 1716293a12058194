/*
 * The screen-side interface that GameController and its handlers call to draw the board, moves,
 * clocks, notices and move targets.
 */
package com.zebra.ichess.game.intent;

import android.os.Handler;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;

import java.util.ArrayList;

public interface GameCallback {
    void clearDialog();
    void showGameOver();
    void undoTo(int count);
    void showBoard(Position board);
    void showPieceAt(int square);
    /**
     * Receives the controller's uiHandler as postman. Type is 1 for a played move or 3 for a
     * take-back, with count holding the take-backs still to do.
     */
    void showOpponentMove(Move last, Handler postman, int type, int count);
    void showNotice(int side, String note, boolean isChat, boolean alert);
    void updateClocks(long whiteTimeLeft, long blackTimeLeft);
    void showMove(Move move);
    void showTargets(int square, ArrayList targets);
}
