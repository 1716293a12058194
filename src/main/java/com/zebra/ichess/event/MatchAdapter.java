/*
 * Binds the fragment's list of WatchEntry games to match rows, each showing both players'
 * portrait, nickname and score. createItemView builds a row once and caches its child views in a
 * MatchViewHolder stored as the row's tag, and getView reuses that holder when the list recycles
 * the row. Entries come from the owner's items list and player details from the fragment's shared
 * FriendManager, so the owner must have created items and emptyView before the list asks for rows
 * or a change is reported.
 */
package com.zebra.ichess.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.game.WatchEntry;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.util.ChessAppUtils;

class MatchAdapter extends BaseAdapter {
    final MatchListFragment owner;

    MatchAdapter(MatchListFragment matchlistfragment) {
        this.owner = matchlistfragment;
    }

    /**
     * Inflates the match row into a fresh LinearLayout and hides its approval panel so only the
     * two player columns show; every position gets the same layout.
     */
    public View createItemView(int position) {
        LinearLayout linearlayout = new LinearLayout(owner.getActivity());
        LayoutInflater.from(owner.getActivity()).inflate(R.layout.item_match_with_approval, linearlayout);

        MatchViewHolder matchviewholder = new MatchViewHolder(owner);
        linearlayout.findViewById(R.id.match_approval_panel).setVisibility(View.GONE);
        matchviewholder.avatar = (ImageView) linearlayout.findViewById(R.id.match_player_0_avatar);
        matchviewholder.name = (TextView) linearlayout.findViewById(R.id.match_player_0_name);
        matchviewholder.score = (TextView) linearlayout.findViewById(R.id.match_player_0_score);
        matchviewholder.opponentAvatar = (ImageView) linearlayout.findViewById(R.id.match_player_1_avatar);
        matchviewholder.opponentName = (TextView) linearlayout.findViewById(R.id.match_player_1_name);
        matchviewholder.opponentScore = (TextView) linearlayout.findViewById(R.id.match_player_1_score);
        linearlayout.setTag(matchviewholder);
        return linearlayout;
    }

    @Override
    public int getCount() {
        return owner.items.size();
    }

    @Override
    public Object getItem(int i) {
        return owner.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they do not stay attached to an entry when items is
        // reloaded.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A null view means there is no recycled row; otherwise the holder tagged in
        // createItemView is reused.
        if (view == null)
            view = createItemView(i);
        MatchViewHolder matchviewholder = (MatchViewHolder) view.getTag();
        WatchEntry watchentry = (WatchEntry) owner.items.get(i);
        // Player details are looked up by uid on every bind, so a FriendManager update shows once
        // the adapter is notified.
        Friend friend = MatchListFragment.friendManager.getFriend(watchentry.playerUid);
        ChessAppUtils.displayPrimaryImage(friend.getPortrait(), matchviewholder.avatar);
        matchviewholder.name.setText(friend.getNickname());
        matchviewholder.score.setText(Integer.toString(watchentry.playerScore));

        Friend friend1 = MatchListFragment.friendManager.getFriend(watchentry.opponentUid);
        ChessAppUtils.displaySecondaryImage(friend1.getPortrait(), matchviewholder.opponentAvatar);
        matchviewholder.opponentName.setText(friend1.getNickname());
        matchviewholder.opponentScore.setText(Integer.toString(watchentry.opponentScore));

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Toggles the placeholder, then reports the change.
        owner.emptyView.setVisibility(owner.items.isEmpty() ? View.VISIBLE : View.GONE);
        super.notifyDataSetChanged();
    }
}
