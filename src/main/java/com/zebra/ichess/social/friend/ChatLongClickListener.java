/*
 * Long-pressing any chat item opens a dialog with one option, handled by ClearChatDialogListener,
 * which resets the current friend.
 */
package com.zebra.ichess.social.friend;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ChatLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChartActivity activity;

    ChatLongClickListener(ChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        new AlertDialog.Builder(activity).setItems(
                new String[]{"\u6e05\u7a7a\u804a\u5929\u8bb0\u5f55"}, new ClearChatDialogListener(this)
        ).show();
        // Returning true consumes the long press so no item click follows.
        return true;
    }
}
