/*
 * Saves opening statistics off the main thread, then sends message 0 so the activity's handler
 * reloads the list.
 */
package com.zebra.ichess.analysis;

import com.zebra.ichess.game.GameListManager;

class EcoLoadThread extends Thread {
  final MyEcoListActivity activity;

  EcoLoadThread(MyEcoListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    GameListManager.getInstance().saveEcoStats();
    activity.handler.sendEmptyMessage(0);
  }
}
