/*
 * A dialog that picks the two players of one match: the white and black avatars act as two slots,
 * a grid lists the candidates, and confirm returns the choice. whiteSelected records which slot is
 * active, and grid taps go to FriendSelectClickListener. The round and match numbers pass through
 * unchanged, so CreateEventActivity can place the result under request code R.id.manual_create.
 */
package com.zebra.ichess.social.club.event;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.List;

public class DailogMatchSelectActivity extends BaseActivity {
	/**
	 * 完成单局对战对象准备的对话框.
	 */
	public static void start(
			final Activity context,
			final int round,
			final int match,
			final int white,
			final int black,
			final int[] players) {
		final Intent intent = new Intent(context, DailogMatchSelectActivity.class);
		intent.putExtra("round", round);
		intent.putExtra("match", match);
		intent.putExtra("white", white);
		intent.putExtra("black", black);
		intent.putExtra("players", players);
		context.startActivityForResult(intent, R.id.manual_create);
	}

	final void refreshAvatars() {
		final Friend white = this.selection.getPlayer1();
		ChessAppUtils.displayPrimaryImage(white != null ? white.getPortrait() : "drawable://"
				+ R.drawable.ghost_player_bg, this.whiteAvatar);
		this.whiteAvatar.setBackgroundColor(!this.whiteSelected ? Color.TRANSPARENT : 0xff009944);
		final Friend black = this.selection.getPlayer2();
		ChessAppUtils.displayPrimaryImage(black != null ? black.getPortrait() : "drawable://"
				+ R.drawable.ghost_player_bg, this.blackAvatar);
		this.blackAvatar.setBackgroundColor(!this.whiteSelected ? 0xff009944 : Color.TRANSPARENT);
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.hitech_event_create_members);
		this.titleView = (TextView) this.findViewById(R.id.text_title);
		this.whiteAvatar = (ImageView) this.findViewById(R.id.whiter);
		this.blackAvatar = (ImageView) this.findViewById(R.id.blacker);
		this.playerGrid = (GridView) this.findViewById(R.id.setup_member_grid);
		this.confirmButton = this.findViewById(R.id.confirm_button);
	}

	@Override
	protected void initListeners() {
		// Title width is 90% of screen width in integer math: 1080 px gives 972.
		final int width = application.getDisplayMetrics().widthPixels * 9 / 10;
		this.titleView.setWidth(width);
		this.selection = new Pairing();
		// Starts from the ids start passed in; an absent extra is passed on as -1.
		this.selection.setPlayer1Id(this.getIntent().getIntExtra("white", -1));
		this.selection.setPlayer2Id(this.getIntent().getIntExtra("black", -1));
		this.refreshAvatars();

		// Candidates come only from the ids passed in "players", not from the full member list.
		final List<Friend> players = ChessAppUtils.toFriendList(this.getIntent().getIntArrayExtra("players"));
		this.playerAdapter = new FriendGridAdapter(this, 5, players);
		this.playerGrid.setAdapter(this.playerAdapter);
	}

	@Override
	protected void loadData() {
		this.whiteAvatar.setOnClickListener(this);
		this.blackAvatar.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
		this.playerGrid.setOnItemClickListener(new FriendSelectClickListener(this));
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.whiter:
			this.whiteSelected = true;
			this.refreshAvatars();
			break;
		case R.id.blacker:
			this.whiteSelected = false;
			this.refreshAvatars();
			break;
		case R.id.confirm_button:
			// Confirm does nothing until both slots hold a player, so the dialog stays open.
			if (this.selection.hasBothPlayers()) {
				final Intent intent = new Intent();
				intent.putExtra("round", this.getIntent().getIntExtra("round", 0));
				intent.putExtra("match", this.getIntent().getIntExtra("match", 0));
				// Only user ids go back; CreateEventActivity wraps them in a new Pairing.
				intent.putExtra("white", this.selection.getPlayer1().getUserId());
				intent.putExtra("black", this.selection.getPlayer2().getUserId());
				this.setResult(RESULT_OK, intent);
				this.finish();
			}
			break;
		}
	}

	boolean whiteSelected = true;
	Pairing selection;
	FriendGridAdapter playerAdapter;

	private TextView titleView;
	private View confirmButton;
	private ImageView whiteAvatar;
	private ImageView blackAvatar;
	private GridView playerGrid;
}
