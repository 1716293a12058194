package com.zebra.ichess.analysis;

import com.zebra.ichess.game.GameDataManager;

class EcoLoadThread extends Thread {
  final MyEcoListActivity activity;

  EcoLoadThread(MyEcoListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Loading runs off the UI thread. The empty message hands list building back to the handler.
    GameDataManager.getInstance().load();
    activity.handler.sendEmptyMessage(0);
  }
}
