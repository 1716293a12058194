/*
 * Screen listing club events, with pull-to-refresh. The first load and every refresh both send
 * sendClubLeave. handleIntent then reads the int array extra events, rebuilds the list from
 * ClubEventManager and stops the refresh spinner. A header row holds the empty placeholder, which
 * shifts ListView positions by one for the click listeners. While started, the fragment is
 * ClubEventManager's listener and redraws on onDataChanged.
 */
package com.zebra.ichess.social.club.event;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseFragment;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.widget.refresh.RefreshMode;
import com.zebra.ichess.widget.refresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class EventListFragment extends BaseFragment implements DataChangeListener
{
    private static final ClubEventManager eventManager = ClubEventManager.getInstance();

    private EventListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;

    View emptyView;
    /**
     * Shared with the adapter and the listeners, which read it directly; it is refilled in place
     * and never replaced.
     */
    List<ClubEvent> events = new ArrayList<ClubEvent>();

    @Override
    @SuppressLint("ResourceAsColor")
    protected void initViews()
    {
        adapter = new EventListAdapter(this);
        listView.setAdapter(adapter);

        refreshLayout.setMode(RefreshMode.PULL_FROM_START);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3,
                R.color.refresh_color_4);
    }

    @Override
    protected void initListeners()
    {
        listView.setOnItemClickListener(new EventItemClickListener(this));

        // Only users ranked above 1 get the long-press delete dialog.
        if (FriendManager.getInstance().getSelfInfo().getRanking() > 1) {
            listView.setOnItemLongClickListener(new EventItemLongClickListener(this));
        }

        refreshLayout.setOnRefreshListener(new EventRefreshListener(this));

        registerAction(BroadcastHelper.clubEventListAction);
    }

    @Override
    protected void initData()
    {
        CommandSender.sendClubLeave();
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container)
    {
        rootView = inflater.inflate(R.layout.activity_club_event_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);

        // Header holding the empty-list placeholder, sized to fill most of the screen
        LinearLayout header = new LinearLayout(getActivity());
        getActivity().getLayoutInflater().inflate(R.layout.event_empty_view, header);
        // Added as non-selectable with no data; the item listeners still skip position 0.
        listView.addHeaderView(header, null, false);

        emptyView = header.findViewById(R.id.content);

        TextView titleView = (TextView) header.findViewById(R.id.empty_text);

        titleView.setText("没有新的赛事");
        emptyView.setVisibility(View.VISIBLE);

        // Screen height minus 120 density-independent pixels: on a 1920-pixel-high screen at
        // density 3 that is 1920 - 360 = 1560 pixels.
        emptyView.getLayoutParams().height = (int) (application.getDisplayMetrics().heightPixels -
                120*application.getDisplayMetrics().density);
    }

    @Override
    protected void handleIntent(Intent intent)
    {
        refreshLayout.setRefreshing(false);

        events.clear();
        // The order of ids in the extra becomes the display order; each id is looked up with
        // getEvent(id, true).
        for (int id: intent.getIntArrayExtra("events")) {
            events.add(eventManager.getEvent(id, true));
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataChanged()
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Becomes the manager's listener after the superclass call. onDestroy() clears the listener before
        // its own superclass call.
        eventManager.setListener(this);
    }

    @Override
    public void onDestroy()
    {
        // ScroceTableActivity also calls setListener on this manager and passes null when it is
        // destroyed. The fragment sets itself as listener again only in onStart.
        eventManager.setListener(null);
        super.onDestroy();
    }
}
