/*
 * Shows the games of one event, whose id comes from the hosting activity's intent, below a
 * full-height empty placeholder header. The game list arrives as a byte buffer in an
 * eventMatchListAction broadcast; handleIntent decodes it into WatchEntry items and registers this
 * fragment with FriendManager for every player, so onDataChanged redraws rows when friend data
 * changes. MatchAdapter and MatchItemClickListener read items and emptyView directly, and the
 * static friendManager is shared with the adapter.
 */
package com.zebra.ichess.event;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.base.BaseFragment;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.WatchEntry;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.codec.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class MatchListFragment extends BaseFragment implements DataChangeListener {

    List items;
    View emptyView;
    private ListView listView;
    private BaseAdapter adapter;
    private EventInfo game;

    static FriendManager friendManager = FriendManager.getInstance();

    public MatchListFragment() {
        adapter = new MatchAdapter(this);
    }

    @Override
    protected void initViews() {
        // items and game are first set here, and handleIntent, onResume and the adapter all read
        // them.
        items = new ArrayList();

        // An intent without an id extra falls back to 0 before the event is loaded.
        int i = getActivity().getIntent().getIntExtra("id", 0);
        game = ChessDatabase.getInstance().loadMatch(i);

        LinearLayout layout = new LinearLayout(getActivity());
        getActivity().getLayoutInflater().inflate(R.layout.common_no_data_with_not_game, layout);
        // The placeholder is a non-selectable header, which shifts every entry's list position by
        // one.
        listView.addHeaderView(layout, null, false);
        emptyView = layout.findViewById(R.id.common_empty_logo);
        emptyView.setVisibility(View.VISIBLE);
        // The placeholder fills the screen height minus 120 dp; for example 1920 px at density 3
        // gives 1920 − 360 = 1560 px.
        emptyView.getLayoutParams().height = (int) (application.getDisplayMetrics2().heightPixels - 120 * application.getDisplayMetrics2().density);

        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        registerAction(BroadcastHelper.eventMatchListAction);
        listView.setOnItemClickListener(new MatchItemClickListener(this));
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_with_listview, container, false);
        listView = (ListView) rootView.findViewById(R.id.common_fragment_listView);
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent.getAction().equals(BroadcastHelper.eventMatchListAction)) {
            // Broadcasts for other events are ignored.
            if (intent.getIntExtra("id", 0) == game.getId()) {
                items.clear();
                // All of this fragment's friend listeners are dropped before the new entries
                // register theirs, so players from the previous list stop triggering refreshes.
                friendManager.removeListener(this);
                ByteReader byteReader = ByteReader.wrap(intent.getByteArrayExtra("buffer"));
                // Buffer layout: a varint entry count, then per entry a varlong game id and four
                // varints in this order: player uid, player score, opponent uid, opponent score.
                int j = byteReader.readVarInt();
                Log.e("length", "length " + j);
                for (int k = 0; k < j; k++) {
                    WatchEntry watchEntry = new WatchEntry();
                    watchEntry.gameId = byteReader.readVarLong();
                    Log.e("gid", "gid" + watchEntry.gameId);
                    watchEntry.playerUid = byteReader.readVarInt();
                    watchEntry.playerScore = byteReader.readVarInt();
                    watchEntry.opponentUid = byteReader.readVarInt();
                    watchEntry.opponentScore = byteReader.readVarInt();
                    friendManager.addListener(watchEntry.playerUid, this);
                    friendManager.addListener(watchEntry.opponentUid, this);
                    items.add(watchEntry);
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean flag) {
        super.setUserVisibleHint(flag);
        // sendRemoveItem goes out with the event id each time the page becomes visible once the
        // event is loaded, and again in onResume() after super.onResume().
        if (flag && game != null) CommandSender.sendRemoveItem(game.getId());
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommandSender.sendRemoveItem(game.getId());
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before super.onDestroy() runs.
        friendManager.removeListener(this);
        super.onDestroy();
    }
}
