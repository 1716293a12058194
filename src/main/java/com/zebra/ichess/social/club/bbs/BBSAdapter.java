/*
 * Binds BBSActivity's replies list to reply rows, reading that list and the topic straight from
 * the activity so each notifyDataSetChanged reflects its current state. Each row is a LinearLayout
 * holding item_blog_reply, with a ReplyViewHolder in its tag so convertView can be reused. A row
 * shows the author, time, floor number and text, plus a quote box filled by finding the quoted
 * reply in the same list.
 */
package com.zebra.ichess.social.club.bbs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.TimeFormatter;

import java.util.Iterator;

class BBSAdapter extends BaseAdapter {
	final BBSActivity activity;

	BBSAdapter(BBSActivity activity) {
		this.activity = activity;
	}

	/**
	 * Builds a fresh row and caches its child views in a holder, so rebinding a recycled row needs
	 * no lookups; getView puts the author's user id in the avatar's tag for the shared click
	 * listener.
	 */
	private View newItemView() {
		LinearLayout layout = new LinearLayout(activity);
		LayoutInflater.from(activity).inflate(R.layout.item_blog_reply, layout);
		ReplyViewHolder holder = new ReplyViewHolder(this);
		holder.content = (TextView) layout.findViewById(R.id.content);
		holder.avatar = (ImageView) layout.findViewById(R.id.avatar);
		holder.avatar.setOnClickListener(FriendActivity.clickListener);
		holder.nickname = (TextView) layout.findViewById(R.id.nickname);
		holder.time = (TextView) layout.findViewById(R.id.timeText);
		holder.floorLabel = (TextView) layout.findViewById(R.id.floorLabel);
		holder.quoteLayout = layout.findViewById(R.id.quoteLayout);
		holder.quoteAuthor = (TextView) layout.findViewById(R.id.quoteAuthor);
		holder.quoteContent = (TextView) layout.findViewById(R.id.quoteContent);
		layout.setTag(holder);
		return layout;
	}

	/**
	 * Linear scan of the loaded replies by full thread id; returns null when the quoted reply is
	 * not in the list.
	 */
	private BbsThread findReply(long id) {
		for (Iterator<BbsThread> iterator = activity.replies.iterator(); iterator.hasNext();) {
			BbsThread blogReply = iterator.next();
			if (blogReply.getThreadId() == id)
				return blogReply;
		}
		return null;
	}

	@Override
	public int getCount() {
		return activity.replies.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are positions, so they do not stay attached to a reply when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = newItemView();
		BbsThread entry = (BbsThread) activity.replies.get(position);
		if (!entry.isReady()) {
			Friend author = FriendManager.getInstance().getFriend(entry.getAuthorId());
			final ReplyViewHolder holder = (ReplyViewHolder) convertView.getTag();
			holder.content.setText(entry.getTitle());
			holder.avatar.setTag(author.getUserId());
			ChessAppUtils.displayPrimaryImage(author.getPortrait(), holder.avatar);
			holder.nickname.setText(author.getName());
			holder.time.setText(TimeFormatter.formatRelativeDate(entry.getLastTime()));
			// Floors count from one: short id 0 is shown as floor 1.
			holder.floorLabel.setText("第" + (entry.getShortId() + 1) + "楼");
			// A negative getQuotedId() means this reply quotes nothing.
			if (entry.getQuotedId() >= 0) {
				// The quoted id is non-negative here, so OR-ing it into the low bits cannot
				// sign-extend over the topic part; e.g. sequence 7 and quoted id 2 give
				// 30064771074.
				holder.quoteLayout.setVisibility(View.VISIBLE);
				// id of the quoted reply within this topic
				long id = (long) activity.topic.getSequence() << 32 | entry.getQuotedId();
				BbsThread quoteEntry = findReply(id);
				// A quoted reply missing from the loaded list gets placeholder author and text.
				if (quoteEntry == null) {
					holder.quoteAuthor.setText("匿名");
					holder.quoteContent.setText("该回复已被删除！");
				} else {
					Friend quoteAuthor = FriendManager.getInstance().getFriend(quoteEntry.getAuthorId());
					holder.quoteAuthor.setText(quoteAuthor.getName() + "  发表于 " + TimeFormatter.formatRelativeDate(quoteEntry.getLastTime()));
					holder.quoteContent.setText(quoteEntry.getTitle());
				}
			} else
				holder.quoteLayout.setVisibility(View.GONE);
			// Visibility is set on every bind because a recycled row may have been hidden before.
			convertView.setVisibility(View.VISIBLE);
		} else
			convertView.setVisibility(View.GONE);
		return convertView;
	}
}
