/*
 * Caches one ECO row's four text views and the opening last bound to it, for row reuse and click
 * handling.
 */
package com.zebra.ichess.learn.eco;

import android.widget.TextView;

class EcoViewHolder {

  final EcoListActivity activity;

  EcoViewHolder(EcoListActivity activity) {
    this.activity = activity;
  }

  EcoOpening opening;
  TextView codeView, nameView, variationView, movesView;

}
