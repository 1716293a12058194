/*
 * Lists one event's rounds inside an event row and shows each round's number and a status worked
 * out from the clock. It shows nothing until setEvent is called, and setEvent redraws at once.
 * Tapping a round opens ClubRoundActivity with the event id and the round index.
 */
package com.zebra.ichess.social.club.event;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;

public class RoundListAdapter extends BaseAdapter
{
    final EventListFragment fragment;

    ClubEvent event;

    public RoundListAdapter(EventListFragment fragment)
    {
        this.fragment = fragment;
    }

    private View createView()
    {
        LinearLayout itemView = new LinearLayout(fragment.getActivity());
        LayoutInflater.from(fragment.getActivity()).inflate(R.layout.club_round_item, itemView);

        RoundItemHolder holder = new RoundItemHolder(this);
        holder.indexView = (TextView) itemView.findViewById(R.id.name);
        holder.statusView = (TextView) itemView.findViewById(R.id.time);

        itemView.setTag(holder);
        return itemView;
    }

    public void openRound(int index)
    {
        ClubRoundActivity.start(fragment.getActivity(), event.getEventId(), index);
    }

    public void setEvent(ClubEvent event)
    {
        this.event = event;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // An unset event gives an empty list, so getItem and getView are never asked for a row.
        return event == null ? 0 : event.getRounds().size();
    }

    @Override
    public Object getItem(int position)
    {
        return event.getRounds().get(position);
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

        RoundItemHolder holder = (RoundItemHolder) convertView.getTag();
        Round round = event.getRounds().get(position);

        // A round lasts base time plus timeout, in minutes
        long spend = System.currentTimeMillis() - round.getTime();
        // With baseTime 10 and timeout 5, total is 900000 ms. A round that began 10 minutes ago
        // (spend 600000) shows as in progress; one that began 20 minutes ago shows as finished.
        long total = (event.getBaseTime() + event.getTimeout()) * 60 * 1000;

        // Rounds are numbered from 1 for display.
        holder.indexView.setText("第" + (position + 1) + "轮");
        // Negative spend means the round has not begun, so its start date and time are shown
        // instead of a status. The status is only worked out when the row is bound, so it does not
        // change on its own as time passes.
        if (spend < 0) {
            holder.statusView.setText(DateFormat.format("MM-dd HH:mm", round.getTime()));
        }
        else if (spend < total) {
            holder.statusView.setText("进行中");
        }
        else {
            holder.statusView.setText("已结束");
        }

        return convertView;
    }
}
