/*
 * A long press on forward plays every remaining move until hasNextMove is false. It then shows the
 * final position without animation and leaves only the back button enabled.
 */
package com.zebra.ichess.learn.eco;

import android.view.View;

class EcoForwardLongClickListener implements View.OnLongClickListener {

  final EcoReaderActivity activity;

  EcoForwardLongClickListener(EcoReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View v) {
    while (activity.game.hasNextMove()) {
      activity.game.goForward();
    }
    activity.boardView.setPosition(activity.game.getPosition());
    activity.backButton.setEnabled(true);
    activity.forwardButton.setEnabled(false);
    return true;
  }

}
