/*
 * Lists games that can be watched. A broadcast with watchListAction carries a byte buffer, and
 * handleIntent decodes it into WatchEntry records that replace watchList. For each entry it
 * subscribes to FriendManager for both player ids, so later player-data changes call onDataChanged
 * and refresh the list. A header that nearly fills the screen holds the empty view, which is shown
 * only while the list is empty. WatchListHandler receives message 0 on every start, and pending
 * messages are dropped on stop.
 */
package com.zebra.ichess.game;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.codec.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class WatchListActivity extends BaseActivity implements DataChangeListener{

    private TextView titleView;
    private View backButton;
    private View emptyView;
    private ListView listView;


    /**
     * The static field points at the shared FriendManager singleton.
     */
    static FriendManager friendManager = FriendManager.getInstance();

    List watchList = new ArrayList();


    Handler refreshHandler = new WatchListHandler(this);

    private BaseAdapter adapter = new WatchListAdapter(this);


    public static void start(Context context){
        context.startActivity(new Intent(context,WatchListActivity.class));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history);
        titleView = (TextView) findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.listView);
        LinearLayout headerView = new LinearLayout(this);
        getLayoutInflater().inflate(R.layout.watch_empty,headerView);
        // The empty view lives inside a non-selectable header, so it scrolls with the list and
        // takes list position 0.
        listView.addHeaderView(headerView, null, false);
        emptyView = headerView.findViewById(R.id.empty_view);
        // The height is the screen height minus 80 dp; for example, 1920 px at density 3 gives
        // 1920 - 240 = 1680 px.
        emptyView.getLayoutParams().height = (int)(application.getDisplayMetrics2().heightPixels - 80 * application.getDisplayMetrics2().density);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Broadcasts with any other action are ignored.
        if(intent.getAction().equals(BroadcastHelper.watchListAction)){
            watchList.clear();
            // Earlier subscriptions are dropped first, so players who appeared only in a previous
            // list no longer trigger refreshes.
            friendManager.removeListener(this);
            ByteReader reader = ByteReader.wrap(intent.getByteArrayExtra("buffer"));
            // A single byte gives the entry count. Each entry then follows in exactly this order:
            // varlong game id, varint type, varlong start time, and then varints for base time,
            // increment, white id, white rating, black id and black rating. Reading them out of
            // order would corrupt every later field.
            int count = reader.readByte();
            for(int i=0;i<count;++i){
                WatchEntry entry = new WatchEntry();
                entry.gameId = reader.readVarLong();
                entry.gameType = reader.readVarInt();
                entry.startTime = reader.readVarLong();
                entry.baseTime = reader.readVarInt();
                entry.increment = reader.readVarInt();
                entry.whiteId = reader.readVarInt();
                entry.whiteRating = reader.readVarInt();
                entry.blackId = reader.readVarInt();
                entry.blackRating = reader.readVarInt();
                watchList.add(entry);
                // Both players are subscribed, so a change to either one refreshes the list.
                friendManager.addListener(entry.whiteId,this);
                friendManager.addListener(entry.blackId,this);
            }
            emptyView.setVisibility(watchList.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListeners() {
        titleView.setText("看一看");
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        backButton.setOnClickListener(this);
        registerAction(BroadcastHelper.watchListAction);
        listView.setOnItemClickListener(new WatchListItemClickListener(this));
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here stops FriendManager from calling back into a destroyed activity.
        friendManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Clearing queued messages first keeps repeated starts from stacking refresh messages.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessage(0);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping pending messages stops the refresh cycle while the screen is not visible.
        refreshHandler.removeMessages(0);
    }
}
