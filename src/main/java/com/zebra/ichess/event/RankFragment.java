/*
 * Shows the ranking of one event: a header with the current user's own rank, a one-pixel divider
 * and an empty placeholder, followed by one row per ranked player. initData first shows the
 * ranking stored with the event, then asks the server for fresh records; later eventRankAction
 * broadcasts replace the list through parseRanking, and eventMyRankAction broadcasts fill or hide
 * the own-rank row. Each ranked player registers this fragment with FriendManager so onDataChanged
 * can redraw rows when that player's details change.
 */
package com.zebra.ichess.event;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.base.BaseFragment;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.RankEntry;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RankFragment extends BaseFragment implements DataChangeListener {

    List items;
    View emptyView;
    private ListView listView;
    private LinearLayout rankPanel;
    private ImageView avatar;
    private TextView divider, rankText, nameText, scoreText;
    private BaseAdapter adapter;
    private EventInfo game;

    static FriendManager friendManager = FriendManager.getInstance();

    public RankFragment() {
        items = new ArrayList();
        adapter = new RankAdapter(this);
    }

    /**
     * Decodes a varint count followed by that many (user id, score) varint pairs, keeps players
     * with a positive score, sorts them by RankEntry's own ordering and assigns ranks.
     */
    private void parseRanking(byte[] buffer) {
        ByteReader byteReader = ByteReader.wrap(buffer);
        int i = byteReader.readVarInt();
        int[] userIds = new int[i];
        int[] scores = new int[i];
        for (int j = 0; j < i; j++) {
            userIds[j] = byteReader.readVarInt();
            scores[j] = byteReader.readVarInt();
        }

        items.clear();
        for (int k = 0; k < userIds.length; k++) {
            // Players with a score of zero or less get neither a row nor a listener.
            if (scores[k] > 0) {
                RankEntry rankEntry = new RankEntry();
                rankEntry.player = friendManager.getFriend(userIds[k]);
                rankEntry.score = scores[k];
                friendManager.addListener(userIds[k], this);
                items.add(rankEntry);
            }
        }

        // Adjacent equal scores share a rank and the next different score takes its 1-based
        // position, so sorted scores 90, 90, 80 get ranks 1, 1, 3.
        Collections.sort(items);
        if (!items.isEmpty()) {
            ((RankEntry) items.get(0)).rank = 1;
            for (int l = 1; l < items.size(); l++) {
                if (((RankEntry) items.get(l)).score == ((RankEntry) items.get(l - 1)).score) {
                    ((RankEntry) items.get(l)).rank = ((RankEntry) items.get(l - 1)).rank;
                } else {
                    ((RankEntry) items.get(l)).rank = l + 1;
                }
            }
        }
        // Notifying also toggles the placeholder in RankAdapter, so a ranking with no positive
        // score shows it.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews() {
        listView.setAdapter(adapter);

        // The own-rank row gets the user's portrait and nickname now but stays hidden, with its
        // divider, until an eventMyRankAction broadcast reports a positive rank and score.
        Friend friend = FriendManager.getInstance().getSelfInfo();
        ChessAppUtils.displayPrimaryImage(friend.getPortrait(), avatar);
        nameText.setText(friend.getNickname());
        rankText.setTextColor(Color.BLACK);
        rankPanel.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        registerAction(BroadcastHelper.eventRankAction);
        registerAction(BroadcastHelper.eventMyRankAction);

        listView.setOnItemClickListener(new RankItemClickListener(this));
    }

    @Override
    protected void initData() {
        int i = getActivity().getIntent().getIntExtra("id", 0);
        game = ChessDatabase.getInstance().loadMatch(i);

        // The stored ranking buffer is shown first, so the list has content while sendEventRecord
        // and sendRefresh wait for fresh data.
        parseRanking(game.getImage());
        CommandSender.sendEventRecord(game);
        CommandSender.sendRefresh(game.getId());
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_with_listview, container, false);
        listView = (ListView) rootView.findViewById(R.id.common_fragment_listView);

        rankPanel = new LinearLayout(getActivity());
        LayoutInflater.from(getActivity()).inflate(R.layout.item_rank_with_score, rankPanel);
        avatar = (ImageView) rankPanel.findViewById(R.id.item_rank_with_score_avatar);
        rankText = (TextView) rankPanel.findViewById(R.id.item_rank_with_score_rank);
        nameText = (TextView) rankPanel.findViewById(R.id.item_rank_with_score_name);
        scoreText = (TextView) rankPanel.findViewById(R.id.item_rank_with_score_score);
        // The wrapper is added as the first header, then rankPanel is repointed at its inner
        // rank_my_rank view, so later visibility changes hide only that inner part.
        listView.addHeaderView(rankPanel);
        rankPanel = (LinearLayout) rankPanel.findViewById(R.id.rank_my_rank);

        divider = new TextView(getActivity());
        divider.setWidth(MyApplication.getInstance().getDisplayMetrics2().widthPixels);
        divider.setHeight(1);
        divider.setBackgroundResource(R.color.common_split_line_color);
        listView.addHeaderView(divider);

        LinearLayout layout = new LinearLayout(getActivity());
        getActivity().getLayoutInflater().inflate(R.layout.common_no_data_with_not_list, layout);
        // The placeholder is non-selectable; with the own-rank row and divider it makes three
        // headers ahead of the first entry.
        listView.addHeaderView(layout, null, false);
        emptyView = layout.findViewById(R.id.common_empty_logo);
        ((TextView) layout.findViewById(R.id.common_empty_text)).setText("排行榜还未发布");
        // Its height is the screen height minus 120 dp, e.g. 1920 px at density 3 gives 1560 px.
        emptyView.getLayoutParams().height = (int) (application.getDisplayMetrics2().heightPixels - 120 * application.getDisplayMetrics2().density);
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent.getAction().equals(BroadcastHelper.eventRankAction)) {
            if (intent.getIntExtra("id", 0) == game.getId()) {
                parseRanking(intent.getByteArrayExtra("buffer"));
            }
        } else if (intent.getAction().equals(BroadcastHelper.eventMyRankAction)) {
            if (intent.getIntExtra("id", 0) == game.getId()) {
                int rank = intent.getIntExtra("rank", 0);
                int score = intent.getIntExtra("score", 0);
                // A rank or score of zero or less, including a missing extra, hides the own-rank
                // row and divider.
                if (rank <= 0 || score <= 0) {
                    rankPanel.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    rankText.setText(Integer.toString(rank));
                    rankText.setTextSize(rank < 10 ? 24 : (rank < 100 ? 20 : (rank < 1000 ? 16 : 14)));
                    scoreText.setText(Integer.toString(score));
                    rankPanel.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        friendManager.removeListener(this);
        super.onDestroy();
    }
}
