/*
 * Handles a tap on a weekly issue. List position n maps to pgnList[n - 1]. A downloaded issue
 * opens its local file; otherwise, when canDownload is false, a confirmation dialog is started.
 */
package com.zebra.ichess.learn;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.R;
import com.zebra.ichess.util.FileUtil;
import com.zebra.ichess.util.dailog.DailogAskActivity;

import java.io.File;

class WeekPgnItemClickListener implements AdapterView.OnItemClickListener {

  final WeekPgnActivity activity;

  WeekPgnItemClickListener(WeekPgnActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Position 0 has no item and is ignored. Position 3, for example, selects pgnList[2], which is
    // kept in activity.pgnTask.
    if (position >= 1) {
      activity.pgnTask = (WeekPgnItem) activity.pgnList.get(position - 1);
      if (activity.pgnTask.isDownloaded()) {
        FileUtil.openPgnFile(activity, new File(FileUtil.weekDir + activity.pgnTask.getTitle() + ".pgn"));
      } else if (!activity.pgnTask.isCanDownload()) {
        DailogAskActivity.start(activity, R.id.dialog_id, "提示", "下载《每周棋报·" + activity.pgnTask.getTitle() + "》需要消耗您的流量，是否继续下载？", "下载");
      }
    }
  }

}
