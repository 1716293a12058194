/*
 * A dialog that picks an event's players from all FriendManager members, with the ids passed in
 * "players" preselected. Confirm returns the selected friends as an int array under the same key
 * and request code R.id.player_list. CreateEventActivity then resets its grid and pairings per
 * round from that array.
 */
package com.zebra.ichess.social.club.event;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;

public class DailogPlayerSelectActivity extends BaseActivity {
	/**
	 * 对话框形式, 选择赛事参赛选手.
	 */
	public static void start(final Activity context, final int[] players) {
		final Intent intent = new Intent(context, DailogPlayerSelectActivity.class);
		intent.putExtra("players", players);
		context.startActivityForResult(intent, R.id.player_list);
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.dialog_list_members);

		this.titleView = (TextView) this.findViewById(R.id.text_title);
		this.playerGrid = (GridView) this.findViewById(R.id.setup_member_grid);
		this.confirmButton = this.findViewById(R.id.confirm_button);
	}

	@Override
	protected void initListeners() {
		// Same 90% width rule as the match dialog: 1080 px gives 972.
		final int width = application.getDisplayMetrics().widthPixels * 9 / 10;
		this.titleView.setWidth(width);
		final int[] players = this.getIntent().getIntArrayExtra("players");
		// Lists every member and marks the passed-in players as already selected.
		this.playerAdapter = new SelectableFriendAdapter(this, 5, friendManager.getMembers(), ChessAppUtils.toFriendList(players));
		this.playerGrid.setAdapter(this.playerAdapter);
	}

	@Override
	protected void loadData() {
		this.playerGrid.setOnItemClickListener(new PlayerSelectClickListener(this));
		this.confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(final View view) {
		final Intent intent = new Intent();
		intent.putExtra("players", ChessAppUtils.toIntArray(this.playerAdapter.getSelected()));
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	SelectableFriendAdapter playerAdapter;
	private static final FriendManager friendManager = FriendManager.getInstance();

	private TextView titleView;
	private View confirmButton;

	private GridView playerGrid;

}
