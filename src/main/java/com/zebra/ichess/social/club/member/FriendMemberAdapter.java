/*
 * Lists club members with an avatar, a name with role label, a VIP badge and an action icon chosen
 * by presence. notifyDataSetChanged rebuilds the list from FriendManager each time and keeps only
 * members with a positive ranking, so a refresh goes through it. Each row is built once by
 * createView and reused through the FriendViewHolder in its tag. getView re-tags the avatar and
 * icon with the user id that their click listeners read.
 */
package com.zebra.ichess.social.club.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendMemberAdapter extends BaseAdapter {

    /**
     * Empty until the first notifyDataSetChanged, so a new adapter shows no rows.
     */
    private List members;
    /**
     * Indexed by ranking: 2 and 3 add a suffix to the name, while 0 and 1 add nothing.
     */
    private static final String[] roleLabels = {
            "",
            "",
            "[管理员]",
            "[创建者]",
    };
    /**
     * One listener is shared by every row and tells rows apart by the icon's tag.
     */
    View.OnClickListener actionListener = new FriendActionClickListener(this);
    Context context;


    public FriendMemberAdapter(Context context) {
        this.context = context;
        members = new ArrayList();
    }

    public View createView(int position) {
        LinearLayout ll = new LinearLayout(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_friend_member, ll);
        FriendViewHolder holder;
        holder = new FriendViewHolder(this);
        holder.avatar = (RoundImageView)ll.findViewById(R.id.listitem_portrait);
        holder.nameView = (TextView)ll.findViewById(R.id.listitem_name);
        holder.statusIcon = (ImageView)ll.findViewById(R.id.online_status);
        holder.vipView = (TextView)ll.findViewById(R.id.listitem_vip_status);
        holder.roleContainer = ll.findViewById(R.id.role_container);
        // Avatar taps go to FriendActivity's shared listener. getView tags the avatar with the
        // user id.
        holder.avatar.setOnClickListener(FriendActivity.clickListener);
        holder.statusIcon.setOnClickListener(actionListener);
        ll.setTag(holder);
        return ll;
    }

    public int getCount() {
        return members.size();
    }

    public Object getItem(int position) {
        return members.get(position);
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

        FriendViewHolder holder = (FriendViewHolder)ll.getTag();
        Friend friend = (Friend)members.get(position);
        holder.friend = friend;


        String url = friend.getPortrait();

        ChessAppUtils.displayPrimaryImage(url, holder.avatar);
        // The role container is shown when the friend has a new message. INVISIBLE keeps its space
        // in the row.
        holder.roleContainer.setVisibility(friend.hasNewMessage() ? View.VISIBLE : View.INVISIBLE);
        String roleLabel = "";
        String name = friend.getName();
        // Bit 0 of the level turns the VIP label on.
        holder.vipView.setVisibility((friend.getLevel() & 1) != 0 ? View.VISIBLE : View.GONE);
        int role = friend.getRanking();
        // A ranking outside the table leaves the name bare. Ranking 3, for example, yields the
        // name followed by roleLabels[3].
        if (role >= 0 && role < roleLabels.length) {
            roleLabel = roleLabels[role];
            name = name + roleLabel;
        }
        holder.nameView.setText(name);
        // Tags are reset on every bind, so a recycled row reports the friend it now shows.
        holder.avatar.setTag(Integer.valueOf(friend.getUserId()));
        holder.statusIcon.setTag(Integer.valueOf(friend.getUserId()));
        // The presence picks the action icon: 0 hides it, and 1 to 3 each show a different image.
        switch (friend.getPresence()) {
            case 0:
                holder.statusIcon.setVisibility(View.GONE);
                break;

            case 1:
                holder.statusIcon.setImageResource(R.drawable.friend_status_offline);
                holder.statusIcon.setVisibility(View.VISIBLE);
                break;

            case 2:
                holder.statusIcon.setImageResource(R.drawable.friend_inviting);
                holder.statusIcon.setVisibility(View.VISIBLE);
                break;

            case 3:
                holder.statusIcon.setImageResource(R.drawable.friend_playing);
                holder.statusIcon.setVisibility(View.VISIBLE);
                break;
        }

        // Rows of ranking 0 are hidden. After notifyDataSetChanged none remain, since only
        // positive rankings are kept.
        ll.setVisibility(friend.getRanking() != 0 ? View.VISIBLE : View.GONE);
        return ll;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clears and refills the list in place before the base call tells the view to redraw.
        members.clear();
        for (Object o : FriendManager.getInstance().getMembers()) {
            if (((Friend)o).getRanking() > 0) {
                members.add(o);
            }
        }
        super.notifyDataSetChanged();
    }
}
