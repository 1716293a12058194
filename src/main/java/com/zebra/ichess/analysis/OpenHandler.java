/*
 * Once loading finishes, closes the loading dialog if it is showing and starts a fresh game on the
 * controller from the standard initial position.
 */
package com.zebra.ichess.analysis;

import android.os.Handler;
import android.os.Message;

class OpenHandler extends Handler {
  final MyOpenActivity activity;

  OpenHandler(MyOpenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    if (activity.loadingDialog.isShowing()) {
      activity.loadingDialog.dismiss();
    }

    activity.controller.newGame(
        20,
        0,
        "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
  }
}
