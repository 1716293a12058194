/*
 * Binds RankFragment's ranked RankEntry list to rows showing portrait, rank, nickname and score.
 * createItemView builds each row once and stores a RankViewHolder3 as its tag, and getView rebinds
 * that holder for whichever entry the recycled row now shows. Entries already carry their rank
 * from RankFragment's parsing, and the current user's row is found by comparing user ids with
 * FriendManager's self info.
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
import com.zebra.ichess.tool.RankEntry;
import com.zebra.ichess.util.ChessAppUtils;

class RankAdapter extends BaseAdapter {
    final RankFragment owner;

    RankAdapter(RankFragment rankfragment) {
        this.owner = rankfragment;
    }

    public View createItemView(int position) {
        LinearLayout linearlayout = new LinearLayout(owner.getActivity());
        LayoutInflater.from(owner.getActivity()).inflate(R.layout.item_rank_with_score, linearlayout);

        RankViewHolder3 rankviewholder3 = new RankViewHolder3(owner);
        rankviewholder3.avatar = (ImageView) linearlayout.findViewById(R.id.item_rank_with_score_avatar);
        rankviewholder3.rank = (TextView) linearlayout.findViewById(R.id.item_rank_with_score_rank);
        rankviewholder3.name = (TextView) linearlayout.findViewById(R.id.item_rank_with_score_name);
        rankviewholder3.score = (TextView) linearlayout.findViewById(R.id.item_rank_with_score_score);
        linearlayout.setTag(rankviewholder3);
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null)
            view = createItemView(i);
        RankViewHolder3 holder = (RankViewHolder3) view.getTag();
        RankEntry rankentry = (RankEntry) owner.items.get(i);
        ChessAppUtils.displayPrimaryImage(rankentry.player.getPortrait(), holder.avatar);
        holder.name.setText(rankentry.player.getNickname());
        // Both colours are set on every bind because rows are recycled; a row that once showed the
        // current user would otherwise stay blue.
        boolean flag = RankFragment.friendManager.getSelfInfo().getUserId() == rankentry.player.getUserId();
        holder.name.setTextColor(RankFragment.application.getResources().getColor(flag ? R.color.font_blue : R.color.font_black));
        holder.score.setText(String.valueOf(rankentry.score));
        // Text size shrinks as the rank grows longer: under 10 gives 24, under 100 gives 20, under
        // 1000 gives 16, otherwise 14; rank 57 gets 20.
        holder.rank.setTextSize(rankentry.rank < 10 ? 24 : (rankentry.rank < 100 ? 20 : (rankentry.rank < 1000 ? 16 : 14)));
        // Ranks 1 to 3 show a badge drawable instead of a number; each branch sets both text and
        // background so a recycled row never keeps an old badge or number.
        if (rankentry.rank == 1) {
            holder.rank.setText("");
            holder.rank.setBackgroundResource(R.drawable.rank_top_1);
        } else if (rankentry.rank == 2) {
            holder.rank.setText("");
            holder.rank.setBackgroundResource(R.drawable.rank_top_2);
        } else if (rankentry.rank == 3) {
            holder.rank.setText("");
            holder.rank.setBackgroundResource(R.drawable.rank_top_3);
        } else {
            holder.rank.setText(rankentry.rank + "");
            holder.rank.setBackgroundResource(R.drawable.default_rank_background);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        owner.emptyView.setVisibility(owner.items.isEmpty() ? View.VISIBLE : View.GONE);
        super.notifyDataSetChanged();
    }
}
