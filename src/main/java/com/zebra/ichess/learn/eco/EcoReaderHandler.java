/*
 * Ignores the message contents and, on every message, redraws the board from the reader's current
 * navigator position.
 */
package com.zebra.ichess.learn.eco;

import android.os.Handler;
import android.os.Message;

class EcoReaderHandler extends Handler {

  final EcoReaderActivity activity;

  EcoReaderHandler(EcoReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    activity.boardView.setPosition(activity.game.getPosition());
  }

}
