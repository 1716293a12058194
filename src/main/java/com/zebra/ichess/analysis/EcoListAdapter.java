/*
 * Binds the activity's opening list to list rows, one row per entry. A row is built once, with a
 * holder of its views stored in its tag, and is then rebound on reuse. Binding fills the text
 * fields and gives three bars pixel widths scaled against the activity's largest per-opening game
 * total, which the load handler sets.
 */
package com.zebra.ichess.analysis;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.learn.eco.EcoOpening;

class EcoListAdapter extends BaseAdapter {
  final MyEcoListActivity activity;

  EcoListAdapter(MyEcoListActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Inflates the row layout into a fresh wrapper and stores a holder of its views as the tag;
   * getView and the click listener read that holder back.
   */
  public View createRowView() {
    LinearLayout baseView = new LinearLayout(activity);
    LayoutInflater.from(activity).inflate(R.layout.eco_list_row, baseView);
    EcoViewHolder viewHolder = new EcoViewHolder(activity);
    viewHolder.code = ((TextView) baseView.findViewById(R.id.code));
    // Code and subtitle are hidden here, though getView still sets their text and the code's
    // background.
    viewHolder.code.setVisibility(View.GONE);
    viewHolder.title = ((TextView) baseView.findViewById(R.id.title));
    viewHolder.subtitle = ((TextView) baseView.findViewById(R.id.subtitle));
    viewHolder.subtitle.setVisibility(View.GONE);
    viewHolder.moves = ((TextView) baseView.findViewById(R.id.moves));
    viewHolder.scoreText = ((TextView) baseView.findViewById(R.id.scoreText));
    viewHolder.whiteBar = ((TextView) baseView.findViewById(R.id.whiteBar));
    viewHolder.drawBar = ((TextView) baseView.findViewById(R.id.drawBar));
    viewHolder.blackBar = ((TextView) baseView.findViewById(R.id.blackBar));
    baseView.findViewById(R.id.rowBody).setVisibility(View.VISIBLE);
    baseView.setTag(viewHolder);
    return baseView;
  }

  public EcoOpening getEntry(int index) {
    return (EcoOpening) activity.ecoList.get(index);
  }

  @Override
  public int getCount() {
    return activity.ecoList.size();
  }

  @Override
  public Object getItem(int index) {
    return getEntry(index);
  }

  @Override
  public long getItemId(int index) {
    return index;
  }

  @Override
  public View getView(int index, View view, ViewGroup viewGroup) {
    if (view == null) {
      view = createRowView();
    }
    EcoViewHolder it = (EcoViewHolder)view.getTag();
    it.entry = (EcoOpening) activity.ecoList.get(index);
    it.code.setText(it.entry.getCode());
    // The background picks an icon by the code's first letter counted from 'A', so a code starting
    // with 'C' uses iconIds[2].
    it.code.setBackgroundResource(activity.iconIds[(it.entry.getCode()
        .charAt(0)) - 'A']);
    it.title.setText(it.entry.getName());
    it.subtitle.setText(it.entry.getVariation());
    it.moves.setText(it.entry.getMoves());

    it.scoreText.setText(String.format("%d/%d/%d",
        it.entry.getWhiteWins(),
        it.entry.getDraws(),
        it.entry.getBlackWins()));
    // Width is screen width × count × 100 / largest total / 125, in int from left to right, so the
    // busiest opening's three bars together fill about 80% of the screen. For example, 1000 px, 30
    // wins and a largest total of 100 give 240 px. The largest total must be positive before any
    // row binds.
    int whiteWins = MyEcoListActivity.app.getDisplayMetrics().widthPixels * it.entry.getWhiteWins() * 100 / activity.pendingIndex / 125;
    it.whiteBar.getLayoutParams().width = whiteWins;
    // The params object was changed in place; setting it back makes the view lay out again with
    // the new width.
    it.whiteBar.setLayoutParams(it.whiteBar.getLayoutParams());
    int drawWins = MyEcoListActivity.app.getDisplayMetrics().widthPixels * it.entry.getDraws() * 100 / activity.pendingIndex / 125;
    it.drawBar.getLayoutParams().width = drawWins;
    it.drawBar.setLayoutParams(it.drawBar.getLayoutParams());
    int bkWins = MyEcoListActivity.app.getDisplayMetrics().widthPixels * it.entry.getBlackWins() * 100 / activity.pendingIndex / 125;
    it.blackBar.getLayoutParams().width = bkWins;
    it.blackBar.setLayoutParams(it.blackBar.getLayoutParams());
    return view;
  }
}
