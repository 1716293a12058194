/*
 * Shows BBSFragment's topics list as rows, reading the list directly on each call rather than
 * keeping a copy. Rows are inflated from board_topic_item once and reused through their
 * ItemViewHolder tag. Unpublished posts keep a position but their row is set GONE.
 * notifyDataSetChanged also toggles the fragment's emptyView.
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

class PostListAdapter extends BaseAdapter {

	PostListAdapter(final BBSFragment activity) {
		this.owner = activity;
	}

	/**
	 * Inflates into a new LinearLayout that becomes the row root; avatar taps go to
	 * FriendActivity.clickListener, and getView stores the author's user id as the avatar's tag.
	 */
	private View createItemView() {
		final LinearLayout baseView = new LinearLayout(this.owner.getActivity());
		LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.board_topic_item, baseView);
		final ItemViewHolder holder = new ItemViewHolder(this);
		holder.titleView = (TextView) baseView.findViewById(R.id.text_title);
		holder.avatarView = (ImageView) baseView.findViewById(R.id.item_avatar_view);
		holder.avatarView.setOnClickListener(FriendActivity.clickListener);
		holder.nameView = (TextView) baseView.findViewById(R.id.member_item_name);
		holder.timeView = (TextView) baseView.findViewById(R.id.board_topic_item_time);
		holder.countView = (TextView) baseView.findViewById(R.id.board_topic_item_reply);
		baseView.setTag(holder);
		return baseView;
	}

	@Override
	public int getCount() {
		return this.owner.topics.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.owner.topics.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Positions double as ids, so an id changes whenever items before it are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = this.createItemView();
		}
		final BbsPost topic = (BbsPost) this.owner.topics.get(position);
		// An unpublished post still occupies a position; its recycled view keeps the old text but
		// is set GONE.
		if (topic.isPublished()) {
			final Friend creator = FriendManager.getInstance().getFriend(topic.getAuthorId());
			final ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
			holder.titleView.setText((topic.isSticky() ? "[置顶] " : "") + topic.getTitle());
			holder.avatarView.setTag(creator.getUserId());
			ChessAppUtils.displayPrimaryImage(creator.getPortrait(), holder.avatarView);
			holder.nameView.setText(creator.getName());
			holder.timeView.setText(TimeFormatter.formatRelativeDate(topic.getCreateTime()));
			// Appending "" turns the count into text; passing the int itself to setText would be
			// read as a resource id.
			holder.countView.setText(topic.getReplyCount() + "");
			convertView.setVisibility(View.VISIBLE);
		} else {
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Updates the placeholder before the list redraws: it is shown for an empty topics list
		// and hidden otherwise.
		this.owner.emptyView.setVisibility(this.owner.topics.isEmpty() ? View.VISIBLE : View.GONE);
		super.notifyDataSetChanged();
	}

	final BBSFragment owner;
}
