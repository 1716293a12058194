/*
 * Runs when a move or pawn-step animation finishes: redraws the board from the game's array, then
 * starts the opponent's turn if the player has just moved and play continues.
 */
package com.zebra.ichess.learn.run;

import android.view.animation.Animation;

import com.zebra.ichess.widget.listener.AnimationEndListener;

class OpponentMoveListener extends AnimationEndListener
{
    final RunGame game;

    OpponentMoveListener(RunGame rg)
    {
        game = rg;
    }

    @Override
    public void onAnimationEnd(Animation a)
    {
        game.callback.showBoard(game.board);

        if (game.state == RunGame.STATE_NORMAL && !game.playerTurn)
        {
            game.playOpponentTurn();
        }
    }
}
