/*
 * Lists users with an avatar, name, VIP badge and add button, and redraws when FriendManager
 * reports a change for any of them. setFriends swaps the list, drops this adapter's old listener
 * registration, and registers it again for each user id. unregister drops that registration on its
 * own. Rows are built once by createView and reused through the MemberViewHolder in their tag.
 */
package com.zebra.ichess.social.club.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter implements DataChangeListener {

    /**
     * Shared by all instances. Listeners are added per user id and removed per adapter.
     */
    private static FriendManager friendManager = FriendManager.getInstance();
    private Context context;
    private List friends;
    /**
     * Attached to every row's button. It finds the row through the button's position tag.
     */
    private View.OnClickListener clickListener;

    public MemberAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        clickListener = listener;
        friends = new ArrayList();
    }

    public void unregister() {
        // friends is null only if setFriends was given null.
        if (friends != null) friendManager.removeListener(this);
    }

    /**
     * Changes only the local list. The invalidation makes the view drop and rebuild its rows.
     */
    public void removeAt(int offset) {
        friends.remove(offset);
        notifyDataSetInvalidated();
    }

    /**
     * The list is kept as given, not copied, and each entry must be a Friend.
     */
    public void setFriends(List etter) {
        unregister();
        friends = etter;
        for (Object o : friends) {
            friendManager.addListener(((Friend)o).getUserId(), this);
        }
        notifyDataSetInvalidated();
    }

    public View createView(int position) {
        LinearLayout ll = new LinearLayout(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_modify_el, ll);
        MemberViewHolder holder;
        holder = new MemberViewHolder(this);
        holder.avatar = (ImageView)ll.findViewById(R.id.listitem_portrait);
        holder.nameView = (TextView)ll.findViewById(R.id.listitem_name);
        holder.statusView = (TextView)ll.findViewById(R.id.listitem_vip_status);
        holder.addButton = (Button)ll.findViewById(R.id.listitem_add_and_delete);
        ll.setTag(holder);
        return ll;
    }


    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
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
        View ll;
        if (convertView == null) {
            ll = createView(position);
        } else {
            ll = convertView;
        }

        MemberViewHolder holder = (MemberViewHolder)ll.getTag();
        Friend friend = (Friend)friends.get(position);
        holder.friend = friend;

        ChessAppUtils.displayPrimaryImage(friend.getPortrait(), holder.avatar);
        holder.nameView.setText(friend.getName());
        holder.statusView.setVisibility((friend.getLevel() & 1) != 0 ? View.VISIBLE : View.GONE);
        holder.addButton.setOnClickListener(clickListener);
        // The tag is the row position, rewritten on each bind so that a recycled row points at its
        // current friend.
        holder.addButton.setTag(Integer.valueOf(position));

        // A ranking other than 0 marks the user as already added, so the button is disabled with
        // muted text. Ranking 0 keeps the button enabled.
        if (friend.getRanking() != 0) {
            holder.addButton.setText("已添加");
            holder.addButton.setEnabled(false);
            holder.addButton.setTextColor(context.getResources().getColor(R.color.text_color_7));
        } else {
            holder.addButton.setText("添加");
            holder.addButton.setEnabled(true);
            holder.addButton.setTextColor(context.getResources().getColor(R.color.text_color_1));
        }
        return ll;
    }
}
