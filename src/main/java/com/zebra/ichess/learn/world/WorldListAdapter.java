/*
 * Feeds the activity's events list to a list view, one inflated row per event with a title, a date
 * range, a three-way status badge and a reminder button. Rows are reused through a holder stored
 * as the view's tag. The button carries its event as a tag, so a shared click listener can tell
 * which event to toggle.
 */
package com.zebra.ichess.learn.world;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;

class WorldListAdapter extends BaseAdapter
{
    final WorldListActivity activity;

    WorldListAdapter(WorldListActivity activity)
    {
        this.activity = activity;
    }
    
    private View createItemView()
    {
        LinearLayout layout = new LinearLayout(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.world_list_item, layout);
        WorldListViewHolder placeHolder = new WorldListViewHolder(activity);
        placeHolder.titleView = (TextView) layout.findViewById(R.id.title);
        placeHolder.statusView = (TextView) layout.findViewById(R.id.online_players);
        placeHolder.dateView = (TextView) layout.findViewById(R.id.time);
        placeHolder.actionButton = (Button) layout.findViewById(R.id.action_button);
        // Every row shares the activity's listener, which finds the row's event from the button
        // tag set in getView.
        placeHolder.actionButton.setOnClickListener(activity.clickListener);
        layout.setTag(placeHolder);
        return layout;
    }

    public int getCount()
    {
        return activity.events.size();
    }

    public Object getItem(int position)
    {
        return activity.events.get(position);
    }

    public long getItemId(int position)
    {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = createItemView();
        }
        WorldEventEntity event = (WorldEventEntity) getItem(position);
        // A reused row keeps its holder from createItemView, so every field is set again below.
        WorldListViewHolder placeHolder = (WorldListViewHolder) convertView.getTag();
        placeHolder.titleView.setText(event.getName());
        placeHolder.dateView.setText((new StringBuilder(String.valueOf(DateFormat.format("yyyy-MM-dd", event.getStartTime())))).append(" \u81F3 ").append(DateFormat.format("yyyy-MM-dd", event.getEndTime())).toString());
        // Status 0, status 1 and any other value map to the three labels and to the matching
        // backgrounds on the next line.
        placeHolder.statusView.setText(event.getStatus() != 0 ? ((CharSequence) (event.getStatus() != 1 ? "\u5DF2\n\u7ED3\n\u675F" : "\u8FDB\n\u884C\n\u4E2D")) : "\u672A\n\u5F00\n\u59CB");
        placeHolder.statusView.setBackgroundResource(event.getStatus() != 0 ? event.getStatus() != 1 ? R.drawable.status_ended : R.drawable.status_on_going : R.drawable.status_to_start);
        placeHolder.actionButton.setTag(event);
        // The label follows WorldEventManager.isScheduled, so after a toggle notifyDataSetChanged
        // shows the new state.
        placeHolder.actionButton.setText(WorldEventManager.getInstance().isScheduled(event) ? "取消提醒" : "提醒我");
        return convertView;
    }
}
