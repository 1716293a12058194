/*
 * Pages through the activity's puzzle id list, one puzzle per page, using four reusable board
 * pages picked by position modulo 4. The constructor builds the pages and gives their board and
 * solved-mark views to the activity. instantiateItem loads each puzzle from the book database on
 * first use, caches it in activity.puzzles and draws it. notifyDataSetChanged arms a countdown so
 * that ViewPager rebuilds every page.
 */
package com.zebra.ichess.learn.puzzle;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.widget.board.BoardView;

public class BoardPagerAdapter2 extends PagerAdapter {
	private FrameLayout[] pages;
	/**
	 * Number of coming getItemPosition calls that must still report their page as gone.
	 */
	private int pendingRefresh = 0;
	final WrongPuzzleActivity activity;

	public BoardPagerAdapter2(WrongPuzzleActivity context) {
		this.pages = new FrameLayout[4];
		this.activity = context;
		activity.boardViews = new BoardView[4];
		activity.solvedMarks = new View[4];
		for (int i = 0; i < 4; i++) {
			final FrameLayout fl = pages[i] = new FrameLayout(
					context.getActivityContext());
			context.getLayoutInflater().inflate(R.layout.open_puzzle_page, fl);
			activity.boardViews[i] = (BoardView) fl
					.findViewById(R.id.problem_board);
			activity.solvedMarks[i] = (View) fl.findViewById(R.id.solved_mark);
			activity.boardViews[i].setOnChessClickListener(activity.chessClickListener);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Each call after a data change uses up one count and returns -2,
		// PagerAdapter.POSITION_NONE, so ViewPager removes and re-creates that page.
		if (pendingRefresh > 0) {
			pendingRefresh--;
			return -2;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View v, int i) {
		((ViewPager) v).addView(pages[i % 4]);
		// A puzzle is loaded once per position and kept. The id is split by 65535: 131073 gives 2
		// and remainder 3.
		if (activity.puzzles[i] == null) {
			int puzzleId = (Integer) activity.puzzleIds.get(i);
			activity.puzzles[i] = BookDbHelper.getInstance().getPuzzleById(puzzleId / 65535,
					puzzleId % 65535);
		}
		activity.boardViews[i % 4].setPosition(activity.puzzles[i].getGame());
		activity.boardViews[i % 4].setHost(activity.puzzles[i].getGame().whiteToMove);
		activity.solvedMarks[i % 4]
				.setVisibility(activity.puzzles[i].isSolved() ? View.VISIBLE : View.INVISIBLE);
		return pages[i % 4];
	}

	@Override
	public void destroyItem(View v, int i, Object obj) {
		((ViewPager) v).removeView(pages[i % 4]);
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// This works because instantiateItem returns the page view itself.
		return v == obj;
	}

	@Override
	public int getCount() {
		return activity.puzzleIds.size();
	}

	@Override
	public void notifyDataSetChanged() {
		pendingRefresh = getCount();
		super.notifyDataSetChanged();
	}
}
