/*
 * Shows a one-item delete dialog when an event row is long-pressed; EventListFragment installs it
 * only for users ranked above 1.
 */
package com.zebra.ichess.social.club.event;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class EventItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final EventListFragment fragment;

    EventItemLongClickListener(EventListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Returning true consumes the long press; the header at position 0 returns false and gets
        // no dialog.
        if (position > 0) {
            new AlertDialog.Builder(fragment.getActivity())
                    .setItems(new String[] { "删除" }, new DeleteEventListener(this, position))
                    .show();
            return true;
        }
        return false;
    }
}
