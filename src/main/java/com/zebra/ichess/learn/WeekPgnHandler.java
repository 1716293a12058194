/*
 * Installs the list sent by WeekPgnFetchThread and ignores message.what. Unless the activity is
 * finishing, it closes the loading dialog, replaces pgnList and tells the adapter to redraw.
 */
package com.zebra.ichess.learn;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class WeekPgnHandler extends Handler {

  final WeekPgnActivity activity;

  WeekPgnHandler(WeekPgnActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    if (!activity.isFinishing()) {
      if (activity.loadingDialog.isShowing()) {
        activity.loadingDialog.dismiss();
      }
      activity.pgnList = (List<WeekPgnItem>) message.obj;
      activity.pgnAdapter.notifyDataSetChanged();
    }
  }

}
