/*
 * Callback SearchResultAdapter registers with FriendManager to hear about data changes.
 */
package com.zebra.ichess.social.friend;

public interface DataChangeListener {
    void onDataChanged();
}
