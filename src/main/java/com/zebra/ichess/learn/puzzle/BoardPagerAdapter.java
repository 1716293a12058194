/*
 * Feeds PuzzleActivity's ViewPager one puzzle board per page, reusing four inflated frames chosen
 * by position modulo 4. The constructor inflates the frames and publishes their boards and status
 * indicators into the activity's arrays, wiring each board to the activity's chess click listener.
 * Each puzzle is read from BookDbHelper the first time its page is built and kept in
 * activity.puzzles. Because frames are shared, no more than four pages may be attached to the
 * pager at once.
 */
package com.zebra.ichess.learn.puzzle;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.widget.board.BoardView;

public class BoardPagerAdapter extends PagerAdapter {

	/**
	 * Position p always uses frame p % 4, so positions 1 and 5 share one frame and one board.
	 */
	private FrameLayout[] pages = new FrameLayout[4];

	final PuzzleActivity activity;

	public BoardPagerAdapter(PuzzleActivity activity) {

		super();

		this.activity = activity;

		// Overwrites whatever board and indicator arrays the activity held, so the activity must
		// read them only after this adapter exists.
		activity.boards = new BoardView[4];
		activity.boardIndicators = new View[4];

		for (int i = 0; i < 4; i++) {
			this.pages[i] = new FrameLayout(activity.getActivityContext());

			activity.getLayoutInflater().inflate(R.layout.view_board, this.pages[i]);

			activity.boards[i] = (BoardView) this.pages[i].findViewById(R.id.boardView);

			activity.boardIndicators[i] = this.pages[i].findViewById(R.id.statusIndicator);

			activity.boards[i].setOnChessClickListener(activity.chessClickListener);
		}

	}

	@Override
	public int getCount() {

		// One page per puzzle, so activity.puzzles must be at least this long.
		return activity.book.getMoveCount();

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the frame itself as the key, so identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView(this.pages[position % 4]);

		// A null entry means not loaded yet; the database id is the book's move offset plus the
		// page position.
		if (activity.puzzles[position] == null) {
			activity.puzzles[position] = BookDbHelper.getInstance().getPuzzleById(activity.book.getBook(), activity.book.getMoveOffset() + position);
		}
		Puzzle p = activity.puzzles[position];

		// The board shows the puzzle's start, oriented to the side to move, and the indicator
		// appears only for solved puzzles.
		activity.boards[position % 4].setPosition(p.getGame());
		activity.boards[position % 4].setHost(p.getGame().whiteToMove);
		activity.boardIndicators[position % 4].setVisibility(p.isSolved() ? View.VISIBLE : View.INVISIBLE);

		return this.pages[position % 4];
	}

	/**
	 * Only detaches the frame; it stays in pages for the next position that maps to it.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(this.pages[position % 4]);

	}
}
