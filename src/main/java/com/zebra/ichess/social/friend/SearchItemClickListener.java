/*
 * Handles taps in the search list: the header repeats the search, and any other row opens
 * FriendActivity for the user it shows.
 */
package com.zebra.ichess.social.friend;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final FriendSearchActivity activity;

    SearchItemClickListener(FriendSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Position 0 is the search header view
        if (position == 0)
            activity.search();
        else {
            // ListView position 2 maps to adapter entry 1 because of the header.
            int friendId = ((Friend)activity.adapter.getItem(position - 1)).getUserId();
            FriendActivity.start(activity, friendId);
        }
    }
}
