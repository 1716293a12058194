/*
 * Lists users as search rows with an add button. Rows come either from setFriends, which keeps the
 * given list of Friend objects, or from setFriendIds, which looks each id up in FriendManager.
 * Either way the adapter first drops its FriendManager registration and then registers per user
 * id, so onDataChanged redraws when those users change. Each button's label and enabled state are
 * chosen from FriendManager at bind time.
 */
package com.zebra.ichess.social.friend;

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
import com.zebra.ichess.util.ChessAppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter implements DataChangeListener {
    /**
     * Captured once when the class loads, so every instance uses the FriendManager instance
     * returned then.
     */
    private static FriendManager dataManager = FriendManager.getInstance();
    private List friends;
    private Context context;
    private View.OnClickListener addListener;
    private boolean showSent;

    public SearchResultAdapter(Context context, boolean showSent, View.OnClickListener listener) {
        this.context = context;
        this.addListener = listener;
        this.showSent = showSent;
        friends = new ArrayList();
    }

    /**
     * setFriends and setFriendIds call this before registering again.
     */
    public void unregister() {
        if (friends != null)
            dataManager.removeListener(this);
    }

    public void removeAt(int position) {
        friends.remove(position);
        // Invalidation makes the ListView discard its current rows rather than refresh them.
        this.notifyDataSetInvalidated();
    }

    public void setFriends(List friends) {
        this.unregister();
        // The list itself is kept, so removeAt and setFriendIds change the caller's list too.
        this.friends = friends;

        for (Iterator iterator = friends.iterator(); iterator.hasNext(); ) {
            Friend item = (Friend) iterator.next();
            dataManager.addListener(item.getUserId(), this);
        }
        notifyDataSetInvalidated();
    }

    public void setAddOptions(boolean showSent, View.OnClickListener listener) {
        this.showSent = showSent;
        addListener = listener;
    }

    public void setFriendIds(int[] newIds) {
        this.unregister();
        // Clears the current list object in place, which may be the one last passed to setFriends.
        friends.clear();
        int[] ids = newIds;
        int count = ids.length;
        for (int index = 0; index < count; index++) {
            int friendId = ids[index];
            dataManager.addListener(friendId, this);
            Friend friend = dataManager.getFriend(friendId);
            // Duplicate ids give one row by Friend equality, yet each registers a listener: ids
            // {5, 7, 5} give rows [5, 7] and three addListener calls.
            if (!friends.contains(friend))
                friends.add(friend);
        }
        this.notifyDataSetInvalidated();
    }

    public View createItemView(int position) {
        LinearLayout convertView = new LinearLayout(context);
        LayoutInflater.from(context).inflate(R.layout.friend_search_item, convertView);
        SearchResultHolder holder = new SearchResultHolder(this);
        holder.avatar = (ImageView)convertView.findViewById(R.id.avatar_view);
        holder.nameView = (TextView)convertView.findViewById(R.id.title_view);
        holder.flagView = (TextView)convertView.findViewById(R.id.param_view);
        holder.addButton = (Button)convertView.findViewById(R.id.value_view);
        convertView.setTag(holder);
        return convertView;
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
        if (convertView == null)
            convertView = createItemView(position);
        SearchResultHolder holder = (SearchResultHolder)convertView.getTag();
        Friend friend = (Friend)friends.get(position);
        holder.friend = friend;
        ChessAppUtils.displayPrimaryImage(friend.getPortrait(), holder.avatar);
        holder.nameView.setText(friend.getNickname());
        holder.flagView.setVisibility((friend.getLevel() & 1) == 0 ? View.GONE : View.VISIBLE);
        // Listener and tag are set on every bind, so a setAddOptions change shows after the next
        // redraw; the tag is the adapter index with no header offset.
        holder.addButton.setOnClickListener(addListener);
        holder.addButton.setTag(position);

        // Checks run in order: a friend gets the disabled first label; otherwise, only with
        // showSent set, isFriendOrBlocked gives the disabled second label; everyone else gets an
        // enabled button in the warning_danger color.
        if (dataManager.isFriend(friend.getUserId())) {
            holder.addButton.setText("\u5df2\u6dfb\u52a0");
            holder.addButton.setEnabled(false);
            holder.addButton.setTextColor(context.getResources().getColor(R.color.hint_text));
        } else if (showSent && dataManager.isFriendOrBlocked(friend.getUserId())) {
            holder.addButton.setText("\u5df2\u53d1\u9001");
            holder.addButton.setEnabled(false);
            holder.addButton.setTextColor(context.getResources().getColor(R.color.hint_text));
        } else {
            holder.addButton.setText("\u6dfb\u52a0");
            holder.addButton.setEnabled(true);
            holder.addButton.setTextColor(context.getResources().getColor(R.color.warning_danger));
        }

        return convertView;
    }
}
