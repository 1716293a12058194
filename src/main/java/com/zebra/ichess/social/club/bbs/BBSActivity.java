/*
 * Shows one forum topic with its replies. The intent's id picks a BbsPost from BbsDataManager, and
 * its author and text fill a header view placed above a ListView of BbsThread replies. Replies
 * arrive by broadcast: handleIntent merges them into replies, advances pageCursor and refreshes
 * BBSAdapter, which reads replies and topic straight from this activity. A pull at the list end, a
 * new reply, or an OK editor result calls requestReplies, which asks for more from pageCursor. The
 * activity takes the manager's second listener slot in loadData and clears it in onDestroy, so
 * onDataChanged can fill in content fetched later.
 */
package com.zebra.ichess.social.club.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.TimeFormatter;
import com.zebra.ichess.util.codec.ByteCodec;
import com.zebra.ichess.widget.refresh.RefreshMode;
import com.zebra.ichess.widget.refresh.SwipeRefreshLayout;

import java.util.ArrayList;

public class BBSActivity extends BaseActivity implements DataChangeListener {
	private static final BbsDataManager bbsDataManager = BbsDataManager.getInstance();
	private TextView contentText;
	private View backButton;
	private ListView replyList;
	private TextView nickname, timeText, titleText, headerTitle;
	private ImageView avatar;
	@SuppressWarnings("rawtypes")
	ArrayList replies = new ArrayList();
	BbsPost topic;
	private BBSAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Low 32 bits of the next reply request id; starts at 0 and is reset from each reply-list
	 * broadcast for this topic.
	 */
	private int pageCursor = 0;
	private View replyButton;

	/**
	 * The id extra set here is read back in initListeners to pick the post.
	 */
	public static void start(Context context, int topicId) {
		Intent intent = new Intent(context, BBSActivity.class);
		intent.putExtra("id", topicId);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(2130903046);

		// The header is inflated into its own layout, not the content view, so its children must
		// be looked up on headerLayout; it is added to the list in initListeners.
		headerLayout = new LinearLayout(this);
		getLayoutInflater().inflate(R.layout.header_blog_reply, headerLayout);

		headerTitle = (TextView) findViewById(R.id.titleText);
		backButton = findViewById(R.id.backButton);
		avatar = (ImageView) headerLayout.findViewById(R.id.avatar);
		nickname = (TextView) headerLayout.findViewById(R.id.nickname);
		timeText = (TextView) headerLayout.findViewById(R.id.timeText);
		titleText = (TextView) headerLayout.findViewById(R.id.blogTitle);
		contentText = (TextView) headerLayout.findViewById(R.id.blogContent);
		replyButton = headerLayout.findViewById(R.id.reply_button);

		replyList = (ListView) findViewById(R.id.listview);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
	}

	@Override
	protected void handleIntent(Intent intent) {
		// Reply pages are accepted only when the high 32 bits of id match this topic, so
		// broadcasts for other topics are ignored.
		if (intent.getAction().equals(BroadcastHelper.getReplyListAction)) {
			long topicId = intent.getLongExtra("id", 0);
			if (topicId >>> 32 == topic.getSequence()) {
				int page = intent.getIntExtra("step", 0);
				int[] datas = intent.getIntArrayExtra("ids");
				for (int i = 0; i < datas.length; i++) {
					// Each int in ids is a reply number within the topic, joined to the topic
					// sequence to get the full thread id; the contains check skips replies already
					// listed.
					long threadId = (long) topic.getSequence() << 32 | datas[i];
					BbsThread thread = bbsDataManager.fetchThread(threadId);
					if (!replies.contains(thread))
						replies.add(thread);
				}
				// The int cast keeps only the low 32 bits, so the cursor becomes the low part of
				// id plus step; e.g. low part 20 and step 10 give 30 for the next request.
				pageCursor = (int) ((topicId & 0xffffffff) + page);
				adapter.notifyDataSetChanged();
				refreshLayout.setLoading(false);
			}
		} else if (intent.getAction().equals(BroadcastHelper.deleteReplyAction)) {
			boolean ok = intent.getBooleanExtra("result", false);
			if (ok) {
				long id = intent.getLongExtra("bid", 0);
				// Removal depends on equals matching the object fetchThread returns for bid.
				replies.remove(bbsDataManager.fetchThread(id));
				adapter.notifyDataSetChanged();
			} else
				ChessAppUtils.showLongToastText("删除失败");
		} else if (intent.getAction().equals(BroadcastHelper.createReplyAction)) {
			boolean ok = intent.getBooleanExtra("result", false);
			if (ok) {
				// After a reply is created, more replies are requested from the current cursor so
				// the new one can show up.
				requestReplies();
			}
		}
	}

	/**
	 * Example: topic sequence 7 and cursor 3 give 7 << 32 + 3 = 30064771075, sent as eight
	 * little-endian bytes.
	 */
	final void requestReplies() {
		// topic id in the high 32 bits, page cursor added to the low part
		long blogId = ((long) topic.getSequence() << 32) + pageCursor;
		CommandSender.sendCommand((byte) 119, ByteCodec.littleEndian.longToBytes(blogId));
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initListeners() {
		headerTitle.setText("帖子详情");
		int blogId = getIntent().getIntExtra("id", 0);
		// handleIntent, BBSAdapter and replyTo all read topic, so it is set here from the id
		// extra.
		topic = bbsDataManager.fetchPost(blogId);
		Friend author = FriendManager.getInstance().getFriend(topic.getAuthorId());
		avatar.setTag(author.getUserId());
		ChessAppUtils.displayPrimaryImage(author.getPortrait(), avatar);
		nickname.setText(author.getName());
		timeText.setText(TimeFormatter.formatRelativeDate(topic.getCreateTime()));
		titleText.setText(topic.getTitle());

		// Adding the header makes list position 0 the header, which the item listeners skip by
		// subtracting one.
		replyList.addHeaderView(headerLayout);
		adapter = new BBSAdapter(this);
		replyList.setAdapter(adapter);

		// Only pulls at the bottom start loading, which reaches requestReplies through
		// ReloadListener.
		refreshLayout.setMode(RefreshMode.PULL_FROM_END);
		refreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);

		// A post with no body yet has it requested by id; onDataChanged fills contentText once the
		// manager reports new data.
		if (TextUtils.isEmpty(topic.getContent()))
			CommandSender.sendCommand((byte) 116, ByteCodec.littleEndian.intToBytes(blogId));
		else
			contentText.setText(topic.getContent());
	}

	@Override
	protected void initData() {
		// The loading indicator is cleared only when a reply-list broadcast for this topic
		// arrives.
		refreshLayout.setLoading(true);
		requestReplies();
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		avatar.setOnClickListener(FriendActivity.clickListener);
		replyList.setOnItemClickListener(new ItemClickListener(this));
		replyList.setOnItemLongClickListener(new ItemLongClickListener(this));
		refreshLayout.setOnLoadListener(new ReloadListener(this));
		// Holds this activity in the manager's second listener slot until onDestroy clears it.
		bbsDataManager.setSecondListener(this);
		registerAction(BroadcastHelper.getReplyListAction);
		registerAction(BroadcastHelper.createReplyAction);
		registerAction(BroadcastHelper.deleteReplyAction);
	}

	@Override
	public void onDataChanged() {
		contentText.setText(topic.getContent());
		adapter.notifyDataSetChanged();
	}

	private LinearLayout headerLayout;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			onBackPressed();
			break;

		case R.id.reply_button:
			replyTo(-1);
			break;
		}
	}

	/**
	 * i < 0 replies to the topic itself with reference -1. Otherwise i indexes replies, and that
	 * reply's author is addressed.
	 */
	void replyTo(int i) {
		int authorId = i < 0 ? topic.getAuthorId() : ((BbsThread) replies.get(i)).getAuthorId();
		Friend author = FriendManager.getInstance().getFriend(authorId);
		// The reference text becomes the editor's disabled title field; the topic sequence and the
		// reply's short id, or -1, identify what is answered.
		BBSEditorActivity.startReply(this, topic.getSequence(), i < 0 ? -1 : ((BbsThread) replies.get(i)).getShortId(), "回复 " + author.getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result reloads from the current cursor; requestCode is not checked.
		if (resultCode == Activity.RESULT_OK)
			requestReplies();
	}

	@Override
	protected void onDestroy() {
		// Clears the listener slot set in loadData.
		bbsDataManager.setSecondListener(null);
		super.onDestroy();
	}
}
