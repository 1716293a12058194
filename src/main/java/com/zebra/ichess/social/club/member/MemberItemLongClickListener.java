/*
 * On long press shows a dialog with a single delete option and passes the row position to
 * DeleteMemberDialogListener, which acts on the choice.
 */
package com.zebra.ichess.social.club.member;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class MemberItemLongClickListener implements AdapterView.OnItemLongClickListener {
    MemberItemLongClickListener(AddMemberActivity activity) {
        this.activity = activity;
    }
    final AddMemberActivity activity;
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        new AlertDialog.Builder(activity).setItems(new String[] { "删除" }, new DeleteMemberDialogListener(this, position)).show();
        // Returning true consumes the press, so no item click opens the user's screen as well.
        return true;
    }
}
