/*
 * Shows the pairings of one round as rows, each with an avatar for both players. The list is
 * swapped whole with setItems, which also asks the view to redraw. Rows are built once by
 * createView and reused through the RoundViewHolder kept in their tag.
 */
package com.zebra.ichess.social.club.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zebra.ichess.R;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.ArrayList;
import java.util.List;

class RoundAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty list, so a new adapter shows no rows until setItems is called.
     */
    private List items;

    final com.zebra.ichess.social.club.event.RoundListAdapter2 owner;

    public RoundAdapter(com.zebra.ichess.social.club.event.RoundListAdapter2 roundListAdapter2, Context context) {
        super();
        owner = roundListAdapter2;
        this.context = context;
        items = new ArrayList();
    }

    /**
     * Inflates the pairing layout into a new LinearLayout and caches its two images in a holder.
     * The position argument is not used.
     */
    public View createView(int position) {
        LinearLayout ll = new LinearLayout(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_pairing, ll);
        com.zebra.ichess.social.club.event.RoundViewHolder holder;
        holder = new com.zebra.ichess.social.club.event.RoundViewHolder(this);
        holder.firstImage = (ImageView)ll.findViewById(R.id.player1);
        holder.secondImage = (ImageView)ll.findViewById(R.id.player2);
        ll.setTag(holder);
        return ll;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it appear at the next redraw.
     */
    public void setItems(List x) {
        items = x;
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        return position < items.size() ? items.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ll;
        if (convertView == null) {
            ll = createView(position);
        } else {
            ll = convertView;
        }


        com.zebra.ichess.social.club.event.RoundViewHolder holder = (com.zebra.ichess.social.club.event.RoundViewHolder)ll.getTag();
        Pairing p = (Pairing)items.get(position);
        Friend player1 = p.getPlayer1();
        Friend player2 = p.getPlayer2();
        String s1 = player1 == null ? "drawable://" + R.drawable.avatar_enable : player1.getPortrait();
        String s2 = player2 == null ? "drawable://" + R.drawable.avatar_enable : player2.getPortrait();

        ChessAppUtils.displayPrimaryImage(s1, holder.firstImage);
        ChessAppUtils.displayPrimaryImage(s2, holder.secondImage);
        return ll;
    }
}
