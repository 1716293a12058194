/*
 * Confirms deletion from the event list's long-press dialog by sending sendClubSlot with the
 * chosen event's id.
 */
package com.zebra.ichess.social.club.event;

import android.content.DialogInterface;

import com.zebra.ichess.app.sender.CommandSender;

class DeleteEventListener implements DialogInterface.OnClickListener
{
    final EventItemLongClickListener listener;

    private final int position;

    DeleteEventListener(EventItemLongClickListener listener, int position)
    {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // position is a ListView position that counts the header row, hence the minus one. which
        // is ignored because the dialog has a single item.
        CommandSender.sendClubSlot(listener.fragment.events.get(position - 1).getEventId());
    }
}
