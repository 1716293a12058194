/*
 * Binds the fragment's events list to rows that show the name, time control, timeout and a nested
 * list of rounds. Rows are reused through a holder kept in the view tag. On every bind, each row's
 * RoundListAdapter is pointed at the row's current event. The adapter reads fragment.events
 * directly, so the fragment must call notifyDataSetChanged after changing that list.
 */
package com.zebra.ichess.social.club.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;

public class EventListAdapter extends BaseAdapter
{
    final EventListFragment fragment;

    public EventListAdapter(EventListFragment fragment)
    {
        this.fragment = fragment;
    }

    private View createView()
    {
        LinearLayout itemView = new LinearLayout(fragment.getActivity());
        LayoutInflater.from(fragment.getActivity()).inflate(R.layout.club_event_item, itemView);

        EventItemHolder holder = new EventItemHolder(this);
        holder.titleView = (TextView) itemView.findViewById(R.id.name);
        holder.dateView = (TextView) itemView.findViewById(R.id.time);
        holder.timeoutView = (TextView) itemView.findViewById(R.id.timeout);

        ListView listView = (ListView) itemView.findViewById(R.id.round_list);
        holder.roundAdapter = new RoundListAdapter(fragment);
        listView.setAdapter(holder.roundAdapter);
        // Round taps go to the nested list's own adapter, which opens the round.
        listView.setOnItemClickListener(new RoundItemClickListener(this));

        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public int getCount()
    {
        // Positions here exclude the header row, unlike the positions passed to the item click
        // listeners, which count it.
        return fragment.events.size();
    }

    @Override
    public Object getItem(int position)
    {
        return fragment.events.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = createView();
        }

        EventItemHolder holder = (EventItemHolder) convertView.getTag();
        ClubEvent event = fragment.events.get(position);

        holder.titleView.setText(event.getEventName());
        holder.dateView.setText("时制  " + event.getBaseTime() + " | " + event.getIncrement());
        holder.timeoutView.setText("超时  " + event.getTimeout());
        // Rebinding here matters because a recycled row still holds the previous event's rounds.
        holder.roundAdapter.setEvent(event);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // The placeholder is visible only while there are no events; its visibility is updated
        // before observers redraw.
        fragment.emptyView.setVisibility(fragment.events.isEmpty() ? View.VISIBLE : View.GONE);
        super.notifyDataSetChanged();
    }
}
