/*
 * Lists the current club's topics with pull-down refresh and pull-up loading. requestPage sends
 * the club id and a step; the list broadcast adds the returned posts to topics with their reply
 * counts and sticky flags, sorts the list and updates page. Delete, sticky and create results
 * change or reload the list, and the fragment takes BbsDataManager's first listener slot so
 * onDataChanged can redraw PostListAdapter. A non-clickable header with an empty-list hint sits
 * above the topics, so a topic's index is its list position minus one.
 */
package com.zebra.ichess.social.club.bbs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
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
import com.zebra.ichess.social.club.ClubInfo;
import com.zebra.ichess.social.club.ClubManager;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteWriter;
import com.zebra.ichess.widget.refresh.RefreshMode;
import com.zebra.ichess.widget.refresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;

public class BBSFragment extends BaseFragment implements DataChangeListener {
	private static final ClubManager clubManager = ClubManager.getInstance();
	private static final BbsDataManager forumManager = BbsDataManager.getInstance();
	private SwipeRefreshLayout refreshLayout;
	private PostListAdapter topicAdapter;
	private ListView listView;
	@SuppressWarnings("unchecked")
	ArrayList topics = new ArrayList();
	/**
	 * Set from list broadcasts to the received page plus one; 0 until the first arrives.
	 */
	int page = 0;
	/**
	 * Header block holding the empty-list hint, sized in createView.
	 */
	View emptyView;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initViews() {
		topicAdapter = new PostListAdapter(this);
		listView.setAdapter(topicAdapter);
		// BOTH enables refresh and loading; an empty load later switches it to PULL_FROM_START.
		refreshLayout.setMode(RefreshMode.BOTH);
		refreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(new FragmentItemClickListener(this));
		listView.setOnItemLongClickListener(new FragmentItemLongClickListener(this));
		refreshLayout.setOnRefreshListener(new RefreshFirstPageListener(this));
		refreshLayout.setOnLoadListener(new LoadMoreListener(this));
		registerAction(BroadcastHelper.getBlogListAction);
		registerAction(BroadcastHelper.deleteBlogAction);
		registerAction(BroadcastHelper.createBlogAction);
		registerAction(BroadcastHelper.upBlogAction);
		forumManager.setFirstListener(this);
	}

	@Override
	protected void initData() {
		requestPage(0);
	}

	/**
	 * Payload is two ints written by ByteWriter: the current club id, then step.
	 */
	public void requestPage(int step) {
		ClubInfo club = clubManager.getCurrentClub();
		ByteWriter writer = ByteWriter.create();
		writer.writeInt(club.getId());
		writer.writeInt(step);
		CommandSender.sendCommand((byte) 114, writer.toByteArray());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleIntent(Intent intent) {
		if (intent.getAction().equals(BroadcastHelper.getBlogListAction)) {
			int delta = intent.getIntExtra("page", 0);
			int[] datas = intent.getIntArrayExtra("ids");
			// ids, nums and marks are used as parallel arrays indexed by i, so nums and marks must
			// be at least as long as ids.
			int[] counts = intent.getIntArrayExtra("nums");
			int[] flags = intent.getIntArrayExtra("marks");
			for (int i = 0; i < datas.length; i++) {
				final BbsPost entry = forumManager.fetchPost(datas[i]);
				entry.setReplyCount(counts[i]);
				// Bit 0 of the mark is the sticky flag; e.g. mark 3 is sticky, mark 2 is not.
				entry.setSticky((flags[i] & 0x00000001) != 0);
				// The contains check keeps a repeated page from listing a post twice.
				if (!topics.contains(entry))
					topics.add(entry);
			}
			Collections.sort(topics);
			// A zero delta sets page only when nothing has loaded yet: page 0 and delta 0 give 1,
			// page 3 and delta 0 stay 3, delta 3 gives 4.
			if (delta != 0 || page == 0)
				page = delta + 1;
			// An empty result during loading is treated as the end, so pull-up loading is turned
			// off and only refresh remains.
			if (refreshLayout.isLoading() && datas.length == 0)
				refreshLayout.setMode(RefreshMode.PULL_FROM_START);
			topicAdapter.notifyDataSetChanged();
			// Both indicators are cleared whichever gesture led to this broadcast.
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
			Log.e("tag", "--------------------------------");
		} else if (intent.getAction().equals(BroadcastHelper.deleteBlogAction)) {
			boolean ok = intent.getBooleanExtra("result", false);
			if (ok) {
				int id = intent.getIntExtra("bid", 0);
				// Removal depends on equals matching the object fetchPost returns for bid.
				topics.remove(forumManager.fetchPost(id));
				topicAdapter.notifyDataSetChanged();
			} else
				ChessAppUtils.showLongToastText("删除失败");
		} else if (intent.getAction().equals(BroadcastHelper.upBlogAction)) {
			boolean ok = intent.getBooleanExtra("result", false);
			if (ok) {
				int id = intent.getIntExtra("bid", 0);
				boolean flag = intent.getBooleanExtra("top", false);
				// The flag is set on the post held by the manager and the list is resorted so its
				// order follows the change.
				forumManager.fetchPost(id).setSticky(flag);
				Collections.sort(topics);
				topicAdapter.notifyDataSetChanged();
			} else
				ChessAppUtils.showLongToastText("操作失败");
		} else if (intent.getAction().equals(BroadcastHelper.createBlogAction)) {
			boolean ok = intent.getBooleanExtra("result", false);
			if (ok) {
				// A new topic triggers a reload from step 0 instead of a local insert.
				requestPage(0);
			}
		}
	}

	@Override
	public void onDataChanged() {
		topicAdapter.notifyDataSetChanged();
	}

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup parent) {
		rootView = inflater.inflate(R.layout.activity_recommend, parent, false);
		listView = (ListView) rootView.findViewById(R.id.listview);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
		LinearLayout layout = new LinearLayout(getActivity());
		getActivity().getLayoutInflater().inflate(R.layout.itemempty, layout);
		// Passing false for selectable keeps the hint header from being clicked; it takes list
		// position 0.
		listView.addHeaderView(layout, null, false);
		emptyView = layout.findViewById(R.id.rl_activity_main);
		TextView empty_hint = (TextView) layout.findViewById(R.id.message);
		empty_hint.setText("还未有人发帖");
		// Height is screen height minus 120 dp; e.g. 1920 px at density 3 gives 1920 - 360 = 1560
		// px.
		emptyView.getLayoutParams().height = (int) (application.getDisplayMetrics().heightPixels - 120 * application.getDisplayMetrics().density);
	}

	@Override
	public void onDestroy() {
		// Clears the slot set in initListeners.
		forumManager.setFirstListener(null);
		super.onDestroy();
	}
}
