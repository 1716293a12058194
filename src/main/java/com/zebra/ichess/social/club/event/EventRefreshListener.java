/*
 * Handles pull-to-refresh by sending the same sendClubLeave request as EventListFragment.initData;
 * the fragment stops the spinner in handleIntent.
 */
package com.zebra.ichess.social.club.event;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.widget.refresh.RefreshListener;

class EventRefreshListener implements RefreshListener
{
    final EventListFragment fragment;

    EventRefreshListener(EventListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh()
    {
        CommandSender.sendClubLeave();
    }
}
