/*
 * Supplies the rows of WorldEventActivity's round list straight from activity.eventList, so the
 * list is read afresh on each call and must be replaced before notifyDataSetChanged. Each row
 * shows white, result and black through a RoundViewHolder stored in the row's tag.
 */
package com.zebra.ichess.learn.world;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;

/**
 * 轮列表适配器
 */
class RoundListAdapter extends BaseAdapter {

    final WorldEventActivity activity;

    RoundListAdapter(WorldEventActivity activity) {
        this.activity = activity;
    }

    /**
     * Inflates the row into a new LinearLayout and keeps its three text views in a holder, so
     * reused rows skip the lookups.
     */
    private View createItemView() {
        View view = new LinearLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_item_round, (ViewGroup) view);
        RoundViewHolder holder = new RoundViewHolder(activity);
        holder.whiteView = (TextView) view.findViewById(R.id.text_white);
        holder.resultView = (TextView) view.findViewById(R.id.crosstable_white_result);
        holder.blackView = (TextView) view.findViewById(R.id.text_black);
        view.setTag(holder);
        return view;
    }

    @Override
    public int getCount() {
        return activity.eventList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.eventList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = createItemView();
        RoundItem item = activity.eventList.get(position);
        RoundViewHolder holder = (RoundViewHolder) convertView.getTag();
        // A 'Last, First' name is split over two lines by turning ', ' into a line break.
        holder.whiteView.setText(item.white.replace(", ", "\n"));
        holder.blackView.setText(item.black.replace(", ", "\n"));
        // '*' is PGN's marker for an unfinished game and gets a fixed label on bg_win; any other
        // result is shown as given on bg_battle.
        if ("*".equals(item.result)) {
            holder.resultView.setText("进行中");
            holder.resultView.setBackgroundResource(R.drawable.bg_win);
        } else {
            holder.resultView.setText(item.result);
            holder.resultView.setBackgroundResource(R.drawable.bg_battle);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The header row is shown only while the list is empty. Notifying a change makes the list
        // rebuild every row.
        activity.headerView.setVisibility(activity.eventList.isEmpty() ? View.VISIBLE : View.GONE);
        super.notifyDataSetChanged();
    }
}
