/*
 * Delivers a club-change message on the handler's thread: msg.what is a club id, and every
 * listener registered for that id is told its data changed, walking the list from the end.
 */
package com.zebra.ichess.social.club;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.social.friend.DataChangeListener;

import java.util.List;

class ClubNotifyHandler extends Handler {
    final ClubManager manager;
    ClubNotifyHandler(ClubManager manager) {
        this.manager = manager;
    }
    @Override
    public void handleMessage(Message msg) {
        List list = (List) manager.listeners.get(msg.what);
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; --i) {
                DataChangeListener l = (DataChangeListener) list.get(i);
                l.onDataChanged();
            }
        }
    }
}
