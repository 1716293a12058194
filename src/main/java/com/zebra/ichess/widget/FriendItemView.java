package com.zebra.ichess.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.social.friend.ChatMessage;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;

public class FriendItemView extends LinearLayout implements DataChangeListener {

	private ImageView avatar;
	private TextView roleLabel;
	private TextView nameLabel;
	private Friend friend;
	
	public FriendItemView(Context context, ChatMessage msg, boolean me) {
		super(context);
		// The layout and which user is shown both depend on the outgoing flag: the user when
		// outgoing, the peer otherwise.
		LayoutInflater.from(context).inflate(msg.isOutgoing() ? R.layout.friend_item_right : R.layout.pop_chart_guest, this);
		boolean outgoing = msg.isOutgoing();
		friend = FriendManager.getInstance().getFriend(outgoing ? msg.getOwnerId() : msg.getPeerId());
		avatar = (ImageView) findViewById(R.id.head);
		avatar.setTag(friend.getUserId());
		avatar.setOnClickListener(FriendActivity.clickListener);
		roleLabel = (TextView) findViewById(R.id.role);
		nameLabel = (TextView) findViewById(R.id.title);
		// The role line appears only for a received message when me is set.
		roleLabel.setVisibility(me && !outgoing ? VISIBLE : GONE);
		nameLabel.setText(msg.getContent());
		// For a pending friend, the nickname and image are filled in by onDataChanged.
		if (friend.isReady()) {
			FriendManager.getInstance().addListener(friend.getUserId(), this);
		} else {
			roleLabel.setText(friend.getNickname());
			ChessAppUtils.displayPrimaryImage(friend.getPortrait(), avatar);
		}
	}

	@Override
	public void onDataChanged() {
		// Refetches by user id. The listener is removed once the data is no longer pending, so
		// later changes no longer update this row.
		friend = FriendManager.getInstance().getFriend(friend.getUserId());
		if (!friend.isReady()) {
			roleLabel.setText(friend.getNickname());
			ChessAppUtils.displayPrimaryImage(friend.getPortrait(), avatar);
			FriendManager.getInstance().removeListener(this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// addListener skips a listener it already holds and calls onDataChanged on a new one.
		if (friend.isReady()) {
			FriendManager.getInstance().addListener(friend.getUserId(), this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		FriendManager.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}

}
