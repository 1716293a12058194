/*
 * Reports a puzzle sync result: a positive message.what shows a success toast, clears the per-user
 * "changePuzzles" flag and stores the current time in milliseconds under the per-user
 * "syncPuzzles" key; zero or negative shows a failure toast.
 */
package com.zebra.ichess.learn;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.util.ChessAppUtils;

class PuzzleSyncHandler extends Handler {

  final PuzzleBookcaseActivity activity;

  PuzzleSyncHandler(PuzzleBookcaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    if (message.what > 0) {
      ChessAppUtils.showLongToastText("同步成功");
      PuzzleBookcaseActivity.application.putBoolean(ChessAppUtils.appendUserId("changePuzzles"), false);
      PuzzleBookcaseActivity.application.putLong(ChessAppUtils.appendUserId("syncPuzzles"), System.currentTimeMillis());
    } else {
      ChessAppUtils.showLongToastText("同步失败");
    }
  }

}
