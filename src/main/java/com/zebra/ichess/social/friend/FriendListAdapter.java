/*
 * Shows FriendManager's friends in a ListView. The list is a snapshot reloaded only in
 * notifyDataSetChanged, which also toggles the hint view, so the adapter stays empty until that is
 * first called. Rows are built once by createItemView with a FriendListHolder as tag and rebound
 * in getView, which writes the user id into the avatar and icon tags for the shared click
 * listeners.
 */
package com.zebra.ichess.social.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {
    Context context;
    private List friends;
    private View emptyView;
    /**
     * One FriendItemClickListener serves every row; it finds the friend from the icon's tag.
     */
    View.OnClickListener itemClickListener = new FriendItemClickListener(this);

    public FriendListAdapter(Context context, View hintView) {
        this.context = context;
        this.emptyView = hintView;
        friends = new ArrayList();
    }

    public View createItemView(int position) {
        LinearLayout convertView = new LinearLayout(context);
        // Inflating into the LinearLayout attaches the item layout as its child, so the
        // findViewById calls below search that layout.
        LayoutInflater.from(context).inflate(R.layout.friend_list_item, convertView);
        FriendListHolder holder = new FriendListHolder(this);
        holder.avatar = (RoundImageView)convertView.findViewById(R.id.avatar_view);
        holder.nameView = (TextView)convertView.findViewById(R.id.title_view);
        holder.flagView = (TextView)convertView.findViewById(R.id.param_view);
        holder.typeIcon = (ImageView)convertView.findViewById(R.id.type_icon);
        holder.onlineView = convertView.findViewById(R.id.online_sign);
        holder.avatar.setOnClickListener(FriendActivity.clickListener);
        holder.typeIcon.setOnClickListener(itemClickListener);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = createItemView(position);
        FriendListHolder holder = (FriendListHolder)convertView.getTag();
        Friend friend = (Friend)friends.get(position);
        // Rows are recycled, so every field is rewritten on each bind; the holder's friend tracks
        // the row currently shown.
        holder.friend = friend;
        ChessAppUtils.displayPrimaryImage(friend.getPortrait(), holder.avatar);
        // onlineView follows hasNewMessage, not presence.
        holder.onlineView.setVisibility(friend.hasNewMessage() ? View.VISIBLE : View.INVISIBLE);
        holder.nameView.setText(friend.getShownAlias());
        holder.avatar.setTag(friend.getUserId());
        holder.typeIcon.setTag(friend.getUserId());
        // The flag shows when the lowest level bit is set.
        holder.flagView.setVisibility((friend.getLevel() & 1) == 0 ? View.GONE : View.VISIBLE);

        // Presence 0 hides the icon and 1 to 3 pick a drawable; any other value changes nothing,
        // leaving a recycled row with its last icon state.
        switch (friend.getPresence()) {
            case 0:
                holder.typeIcon.setVisibility(View.GONE);
                break;
            case 1:
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.lygl_ic_duipang);
                break;
            case 2:
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.lygl_ic_tongyi);
                break;
            case 3:
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.lygl_ic_gantanhao);
                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloading from FriendManager before notifying is how new friends reach the list; an
        // empty result shows the hint view.
        friends.clear();
        friends.addAll(FriendManager.getInstance().getFriends());
        emptyView.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
        super.notifyDataSetChanged();
    }
}
