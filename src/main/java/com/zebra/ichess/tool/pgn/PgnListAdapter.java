/*
 * Shows the filtered game list as single-line black TextViews, one per game, and reuses recycled
 * views. The count, the items and the rows all read filteredGames, so replacing that list changes
 * what is shown.
 */
package com.zebra.ichess.tool.pgn;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zebra.ichess.R;

class PgnListAdapter extends BaseAdapter {

    final PgnListActivity activity;

    PgnListAdapter(PgnListActivity pgnListActivity) {
        activity = pgnListActivity;
    }

    private TextView createTextView() {
        return new TextView(activity);
    }

    @Override
    public int getCount() {
        return activity.filteredGames.size();
    }

    @Override
    public Object getItem(int position) { return activity.filteredGames.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv    = (TextView) (convertView != null ? convertView : createTextView());
        // Padding is 10 scaled pixels on every side, e.g. 20 px at scaledDensity 2.0.
        int      pad   = (int) (PgnListActivity.application.getDisplayMetrics().scaledDensity * 10);

        tv.setTextColor(activity.getResources().getColor(R.color.black));
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(18);
        tv.setPadding(pad, pad, pad, pad);
        tv.setSingleLine();

        final PgnGameInfo info = (PgnGameInfo) activity.filteredGames.get(position);
        // The number is the game's place in allGames plus one. A game that is third in the file
        // reads "3." even when the filter lists it first.
        tv.setText(new StringBuilder().append(activity.allGames.indexOf(info) + 1).append(".").append(info.toString()).toString());

        return tv;
    }
}
