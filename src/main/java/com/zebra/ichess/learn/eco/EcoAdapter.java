/*
 * Shows one letter's ECO openings, given as an array, as list rows with code, name, variation and
 * moves. Each row is created once with an EcoViewHolder as its tag and is rebound on reuse. The
 * holder also keeps the bound opening, so EcoItemClickListener can read it from the clicked view.
 */
package com.zebra.ichess.learn.eco;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;

public class EcoAdapter extends BaseAdapter {

  final EcoListActivity activity;

  private EcoOpening[] openings;
  /**
   * Drawable resource for the code cell's background; it is the same for every row of this
   * adapter.
   */
  private int backgroundRes;

  public EcoAdapter(EcoListActivity activity, EcoOpening[] openings, int bgRes) {

    this.activity = activity;
    this.openings = openings;
    backgroundRes = bgRes;

  }

  public View createItemView() {
    LinearLayout list_item = new LinearLayout(activity);
    LayoutInflater.from(activity).inflate(R.layout.list_item_eco, list_item);

    EcoViewHolder holder = new EcoViewHolder(activity);
    holder.codeView = (TextView) list_item.findViewById(R.id.code);
    // Set only when the row is created, because the background does not depend on which opening
    // the row shows.
    holder.codeView.setBackgroundResource(backgroundRes);
    holder.nameView = (TextView) list_item.findViewById(R.id.name);
    holder.variationView = (TextView) list_item.findViewById(R.id.variation);
    holder.movesView = (TextView) list_item.findViewById(R.id.moves);

    list_item.setTag(holder);
    return list_item;
  }

  public EcoOpening getItemAt(int position) {
    return openings[position];
  }

  @Override
  public int getCount() {
    return openings.length;
  }

  @Override
  public Object getItem(int position) {
    return getItemAt(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null)
      convertView = createItemView();

    EcoViewHolder holder = (EcoViewHolder) convertView.getTag();
    EcoOpening opening = openings[position];
    // Must be updated on every bind, or a reused row would report the opening it showed before.
    holder.opening = opening;

    holder.codeView.setText(opening.getCode());
    holder.nameView.setText(opening.getName());
    holder.variationView.setText(opening.getVariation());
    holder.movesView.setText(opening.getMoves());

    return convertView;
  }

}
