/*
 * Backs a chat ListView with ChatMessage items, each drawn as a FriendItemView with the
 * adapter-wide showName flag.
 */
package com.zebra.ichess.social.friend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zebra.ichess.widget.FriendItemView;

import java.util.ArrayList;

public class ChatMessageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList messages;
    private boolean showName;

    public ChatMessageAdapter(Context context, boolean showName) {
        this.showName = showName;
        this.context = context;
        messages = new ArrayList();
    }

    public void addMessage(ChatMessage message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    /**
     * The given list is kept itself, so later addMessage calls append to the caller's list;
     * invalidation makes the view drop its current rows.
     */
    public void setMessages(ArrayList messages) {
        this.messages = messages;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Elements are raw-typed, so anything but a ChatMessage fails here with a
        // ClassCastException; convertView is not reused, so each call builds a new view.
        ChatMessage message = (ChatMessage)messages.get(position);
        return new FriendItemView(context, message, showName);
    }
}
