/*
 * Menu for the puzzle books that also keeps the user's puzzle progress in step with the cloud. On
 * start it restores finished-puzzle state from ChessDatabase. If the per-user changePuzzles flag
 * is set, it downloads user puzzles when the last sync is over a day old. The refresh button
 * instead asks through a dialog and downloads on a confirming result; both paths hand syncHandler
 * to CloudManager. The other views open the wrong-answer page, or a PuzzleBookActivity with an
 * index from 0 to 3.
 */
package com.zebra.ichess.learn;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.learn.puzzle.PuzzleBookActivity;
import com.zebra.ichess.learn.puzzle.WrongPageActivity;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.CloudManager;
import com.zebra.ichess.util.TimeFormatter;
import com.zebra.ichess.util.dailog.DailogAskActivity;

public class PuzzleBookcaseActivity extends BaseActivity {
	private View backButton;
	private ImageView syncButton;
	private TextView titleView;
	private View[] puzzleViews;
	
	private static final int[] puzzleIds = {R.id.bookcase_item, R.id.tactics_5k, R.id.tactics_1k, R.id.thinking_5k, R.id.thinking_1k};
	
	public static void start(Context context) {
		Intent intent = new Intent(context, PuzzleBookcaseActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.puzzle_bookcase_activity);
		
		backButton = findViewById(R.id.back_button);
		syncButton = (ImageView) findViewById(R.id.right_image);
		titleView = (TextView) findViewById(R.id.title_view);
		
		puzzleViews = new View[puzzleIds.length];
		for (int i = 0; i < puzzleIds.length; i++)
			puzzleViews[i] = findViewById(puzzleIds[i]);
	}

	@Override
	protected void initListeners() {
		titleView.setText("习题集");
		
		syncButton.setImageResource(R.drawable.refresh_image);
		syncButton.setVisibility(View.VISIBLE);
	}

	Handler syncHandler = new PuzzleSyncHandler(this);
	
	@Override
	protected void initData() {
		ChessDatabase.getInstance().restoreFinished();
		
		boolean blackHandle = application.getBooleanPref(ChessAppUtils.appendUserId("changePuzzles"), true);
		if (blackHandle) {
			// A missing timestamp defaults to 0, so the first visit always syncs. Example: a sync
			// 10 hours ago gives a span of 36,000,000 ms, below the 86,400,000 ms limit, so
			// nothing is downloaded.
			long lastSync = application.getLongPref(ChessAppUtils.appendUserId("syncPuzzles"), 0L);
			long span = System.currentTimeMillis() - lastSync;
			// sync at most once a day
			if (span > 24 * 60 * 60 * 1000)
				CloudManager.getInstance().downloadUserPuzzles(FriendManager.getInstance().getSelfInfo().getUserId(), syncHandler);
		}
	}

	@Override
	protected void loadData() {
		syncButton.setOnClickListener(this);
		
		backButton.setOnClickListener(this);
		
		for (View puzzleView: puzzleViews)
			puzzleView.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancel from the dialog started with R.id.dialog_id counts as
		// confirmation.
		if (resultCode == RESULT_CANCELED)
			return;
		
		if (requestCode == R.id.dialog_id) {
			CloudManager.getInstance().downloadUserPuzzles(FriendManager.getInstance().getSelfInfo().getUserId(), syncHandler);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.right_image: {
			long lastSync = application.getLongPref(ChessAppUtils.appendUserId("syncPuzzles"), 0L);
			String subtitle;
			// 0 is the default for a user who has never synced, so it selects the not-yet-synced
			// subtitle instead of formatting a zero timestamp.
			if (lastSync == 0)
				subtitle = "习题完成进度还未同步";
			else
				subtitle = TimeFormatter.formatRelativeDate(lastSync) + " 同步";
			
			DailogAskActivity.start(this, R.id.dialog_id, "同步云端", subtitle, "同步");
			}break;
		case R.id.bookcase_item:
			WrongPageActivity.start(this);
			break;
		case R.id.tactics_5k:
			// The book index follows the puzzleIds order after the first entry: 0 and 1 for the
			// tactics views, 2 and 3 for the thinking views.
			PuzzleBookActivity.start(this, 0);
			break;
		case R.id.tactics_1k:
			PuzzleBookActivity.start(this, 1);
			break;
		case R.id.thinking_5k:
			PuzzleBookActivity.start(this, 2);
			break;
		case R.id.thinking_1k:
			PuzzleBookActivity.start(this, 3);
			break;
		}
	}
}
