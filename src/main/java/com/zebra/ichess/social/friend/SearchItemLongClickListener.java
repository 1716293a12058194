/*
 * Long-pressing a search row opens a one-item dialog handled by DeleteFriendDialogListener, which
 * receives the raw ListView position including the header offset.
 */
package com.zebra.ichess.social.friend;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class SearchItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FriendSearchActivity activity;

    SearchItemLongClickListener(FriendSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        new AlertDialog.Builder(activity).setItems(new String[]{"\u5220\u9664"},
                new DeleteFriendDialogListener(this, position)).show();
        // Returning true consumes the press so no item click follows.
        return true;
    }
}
