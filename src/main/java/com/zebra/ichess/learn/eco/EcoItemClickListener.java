/*
 * Opens the reader for a tapped opening. It takes the opening from the holder tag set by
 * EcoAdapter and passes only the moves before the first ';', so "1.e4 e5;x" gives "1.e4 e5".
 */
package com.zebra.ichess.learn.eco;

import android.view.View;
import android.widget.AdapterView;

class EcoItemClickListener implements AdapterView.OnItemClickListener {

  final EcoListActivity activity;

  EcoItemClickListener(EcoListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    EcoViewHolder view_echo = (EcoViewHolder) view.getTag();
    String moves = view_echo.opening.getMoves();
    EcoReaderActivity.start(activity, moves.split(";")[0]);
  }

}
