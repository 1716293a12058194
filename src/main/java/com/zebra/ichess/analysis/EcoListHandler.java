/*
 * Runs when the load thread signals: it closes the loading dialog, reloads and sorts the openings
 * for the current side, and raises the shared largest per-opening total (wins plus draws plus
 * losses) that scales the adapter's bars. It then redraws the list.
 */
package com.zebra.ichess.analysis;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.learn.eco.EcoOpening;

import java.util.Collections;
import java.util.List;

class EcoListHandler extends Handler {
  final MyEcoListActivity activity;

  EcoListHandler(MyEcoListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    if (activity.loadingDialog.isShowing()) {
      activity.loadingDialog.dismiss();
    }
    activity.ecoList = activity.ecoDatabase.loadEcoList(activity.white);
    Collections.sort(activity.ecoList);
    for (EcoOpening entry : (List<EcoOpening>) activity.ecoList) {
      activity.pendingIndex = Math.max(activity.pendingIndex, 
          entry.getWhiteWins() + 
          entry.getDraws() + 
          entry.getBlackWins());
    }
    
    activity.adapter.notifyDataSetChanged();
  }
}
