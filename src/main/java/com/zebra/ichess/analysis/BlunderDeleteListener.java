/*
 * Handles the choice made in the long-press dialog on a blunder item: deletes that blunder from
 * the database and from the activity's list, then refreshes the pager.
 */
package com.zebra.ichess.analysis;

import android.content.DialogInterface;

import com.zebra.ichess.app.ChessDatabase;

class BlunderDeleteListener implements DialogInterface.OnClickListener {

    final BlunderItemLongClickListener listener;
    private final int position;

    BlunderDeleteListener(BlunderItemLongClickListener listener, int i) {

        this.listener = listener;
        position = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The dialog offers a single item, so index 0 is the delete entry.
        if (which == 0) {

            // The database row is taken from the list before remove, because remove shifts later
            // entries down one index.
            ChessDatabase.getInstance().deleteBlunder((BlunderEntity) listener.activity.blunders.get(position));
            this.listener.activity.blunders.remove(position);
            listener.activity.adapter.notifyDataSetChanged();
        }
    }
}
