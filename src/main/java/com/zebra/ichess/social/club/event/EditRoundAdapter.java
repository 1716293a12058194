/*
 * Feeds the pairings in the activity's matches list to an AdapterView, one row per pairing with an
 * avatar for each player. Rows are built once by createView and then reused through the holder
 * stored in the row's tag. getView only refreshes the two images.
 */
package com.zebra.ichess.social.club.event;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zebra.ichess.R;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.util.ChessAppUtils;

class EditRoundAdapter extends BaseAdapter {

    final EditRoundActivity activity;

    EditRoundAdapter(EditRoundActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Wraps the inflated pairing layout in a new LinearLayout and caches its two avatar images in
     * a MatchViewHolder. The position argument is not used.
     */
    public View createView(int position) {
        LinearLayout ll = new LinearLayout(activity);
        activity.getLayoutInflater().inflate(R.layout.list_item_pairing, ll);
        MatchViewHolder holder;
        holder = new MatchViewHolder(this);
        holder.scoreView = (ImageView)ll.findViewById(R.id.player1);
        holder.statusView = (ImageView)ll.findViewById(R.id.player2);
        ll.setTag(holder);
        return ll;
    }

    public int getCount() {
        return activity.matches.size();
    }

    public Object getItem(int position) {
        // An out-of-range position yields null instead of throwing.
        return position < activity.matches.size() ? activity.matches.get(position) : null;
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


        MatchViewHolder holder = (MatchViewHolder)ll.getTag();
        Pairing p = (Pairing)activity.matches.get(position);
        Friend player1 = p.getPlayer1();
        Friend player2 = p.getPlayer2();
        String s1 = player1 == null ? "drawable://" + R.drawable.avatar_enable : player1.getPortrait();
        String s2 = player2 == null ? "drawable://" + R.drawable.avatar_enable : player2.getPortrait();

        ChessAppUtils.displayPrimaryImage(s1, holder.scoreView);
        ChessAppUtils.displayPrimaryImage(s2, holder.statusView);
        return ll;
    }
}
