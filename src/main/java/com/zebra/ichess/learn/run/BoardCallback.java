/*
 * Receives the game's drawing requests: animate one move, animate a set of pawn steps, or redraw
 * every square.
 */
package com.zebra.ichess.learn.run;

import android.view.animation.Animation;

import com.zebra.ichess.game.core.Move;

import java.util.List;

public interface BoardCallback
{
    void showMove(Move move, Animation.AnimationListener l);

    void showCaptures(List captures, Animation.AnimationListener l);

    void showBoard(int piece[]);
}
