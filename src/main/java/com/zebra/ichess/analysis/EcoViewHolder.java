/*
 * Keeps one list row's views plus the opening it shows in the row's tag, so recycled rows rebind
 * and clicks find their opening.
 */
package com.zebra.ichess.analysis;

import android.widget.TextView;

import com.zebra.ichess.learn.eco.EcoOpening;

class EcoViewHolder {
  final MyEcoListActivity activity;

  EcoOpening entry;

  TextView code;
  TextView title;
  TextView subtitle;
  TextView moves;
  TextView scoreText;
  TextView whiteBar;
  TextView drawBar;
  TextView blackBar;

  EcoViewHolder(MyEcoListActivity activity) {
    this.activity = activity;
  }

}
