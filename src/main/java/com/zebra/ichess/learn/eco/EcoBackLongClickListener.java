/*
 * A long press on back steps the navigator back until no current move is left, which is the start
 * of the game. It then redraws the board without animation and leaves only the forward button
 * enabled.
 */
package com.zebra.ichess.learn.eco;

import android.view.View;

class EcoBackLongClickListener implements View.OnLongClickListener {

  final EcoReaderActivity activity;

  EcoBackLongClickListener(EcoReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View v) {
    while (activity.game.getCurrentMove() != null) {
      activity.game.goBack();
    }
    activity.boardView.setPosition(activity.game.getPosition());
    activity.backButton.setEnabled(false);
    activity.forwardButton.setEnabled(true);
    return true;
  }

}
