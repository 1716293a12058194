/*
 * Shows the cup promotion ranking. It requests ranking data using a stored tag, parses the reply
 * broadcast into RankEntry items and refreshes the list. Each entry's player comes from
 * FriendManager. The fragment subscribes to every listed friend, so later profile updates redraw
 * the rows, and it unsubscribes in onDestroy.
 */
package com.zebra.ichess.event.level;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseFragment;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.RankEntry;
import com.zebra.ichess.util.codec.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class CupRankFragment extends BaseFragment implements DataChangeListener {
	private ListView listView;
	/**
	 * Static so that CupRankAdapter can reach it through the class.
	 */
	static FriendManager friendManager = FriendManager.getInstance();
	private BaseAdapter adapter = new CupRankAdapter(this);
	/**
	 * Shared with CupRankAdapter and CupRankItemClickListener, which both index it by list
	 * position.
	 */
	List rankItems = new ArrayList();

	@Override
	protected void initViews() {
		listView.setAdapter(adapter);
		CommandSender.requestFriendInfo(application.getIntPref("cupRankTag", 0));
	}

	@Override
	protected void initListeners() {
		registerAction(BroadcastHelper.cupQueryRankAction);
		listView.setOnItemClickListener(new CupRankItemClickListener(this));
	}

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_rank_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.list_view);
	}

	@Override
	protected void handleIntent(Intent intent) {
		if (BroadcastHelper.cupQueryRankAction.equals(intent.getAction())) {
			// Cleared first so that a new reply replaces the previous ranking instead of adding to
			// it.
			rankItems.clear();
			byte[] byteBuffer = intent.getByteArrayExtra("buffer");
			ByteReader byteReader = ByteReader.wrap(byteBuffer);
			// The payload is a varint count followed by that many pairs of varints, each a friend
			// key and then a score. A count of 0 leaves the list empty.
			int actLength = byteReader.readVarInt();
			Log.e("length", actLength + "");
			for (int index = 0; index < actLength; ++ index) {
				RankEntry rankEntry = new RankEntry();
				int friendKey = byteReader.readVarInt();
				rankEntry.player = friendManager.getFriend(friendKey);
				// 监听好友信息更新
				friendManager.addListener(friendKey, this);
				int mScore = byteReader.readVarInt();
				rankEntry.score = mScore;
				rankItems.add(rankEntry);
			}
			adapter.notifyDataSetChanged();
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
