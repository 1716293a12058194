/*
 * Opens the opening reader for a tapped list row, passing the part of that row's move string
 * before the first semicolon and the activity's white flag.
 */
package com.zebra.ichess.analysis;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.learn.eco.EcoReaderActivity;

class EcoItemClickListener implements AdapterView.OnItemClickListener {
  final MyEcoListActivity activity;

  EcoItemClickListener(MyEcoListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    String moves = ((EcoViewHolder)view.getTag()).entry.getMoves();
    EcoReaderActivity.startWithHost(activity, moves.split(";")[0], activity.white);
  }
}
