/*
 * Binds the weekly PGN list to list rows. It reads activity.pgnList on every call, so replacing
 * that list and calling notifyDataSetChanged is enough to refresh. Each row view is built once,
 * its child views are cached as keyed tags, and the row is reused for later positions.
 */
package com.zebra.ichess.learn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;

class WeekPgnAdapter extends BaseAdapter {

  final WeekPgnActivity activity;

  WeekPgnAdapter(WeekPgnActivity activity) {
    this.activity = activity;
  }

  public View createItemView() {
    LinearLayout itemView = new LinearLayout(activity);

    // Inflating with the LinearLayout as root attaches the layout's views as its children.
    LayoutInflater.from(activity).inflate(R.layout.list_item_week_pgn, itemView);

    TextView titleView = (TextView) itemView.findViewById(2131296958);
    TextView dateView = (TextView) itemView.findViewById(R.id.date);
    ImageView downloadView = (ImageView) itemView.findViewById(R.id.download);
    View shadowView = itemView.findViewById(R.id.list_item_shadow);

    // Each child view is stored under its own id as the tag key so getView can skip findViewById;
    // getView must read the tags back with the same keys.
    itemView.setTag(2131296958, titleView);
    itemView.setTag(R.id.date, dateView);
    itemView.setTag(R.id.download, downloadView);
    itemView.setTag(R.id.list_item_shadow, shadowView);

    return itemView;
  }

  public WeekPgnItem getItemAt(int position) {
    return (WeekPgnItem) activity.pgnList.get(position);
  }

  @Override
  public int getCount() {
    return activity.pgnList.size();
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
    if (convertView == null) {
      convertView = createItemView();
    }

    WeekPgnItem pgnItem = (WeekPgnItem) activity.pgnList.get(position);
    TextView titleView = (TextView) convertView.getTag(2131296958);
    TextView dateView = (TextView) convertView.getTag(R.id.date);
    ImageView downloadView = (ImageView) convertView.getTag(R.id.download);
    View shadowView = (View) convertView.getTag(R.id.list_item_shadow);

    titleView.setText(pgnItem.getTitle());
    dateView.setText(pgnItem.getDate());

    // A downloaded item shows the done icon and no shadow. Not downloaded with canDownload true
    // shows the tip icon and the shadow. Not downloaded with canDownload false shows the tip icon
    // with no shadow.
    downloadView.setImageResource(pgnItem.isDownloaded() ? R.drawable.btn_download_already : R.drawable.btn_download_tip);
    shadowView.setVisibility(!pgnItem.isDownloaded() && pgnItem.isCanDownload() ? View.VISIBLE : View.GONE);

    return convertView;
  }

}
