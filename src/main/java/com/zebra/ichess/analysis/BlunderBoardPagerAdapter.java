/*
 * Supplies the pages of a ViewPager that shows one blunder position per page on a board. The
 * constructor builds four board frames once, and pages reuse them by position modulo four. Each
 * BoardView is also stored in the activity's boardViews array and wired to the activity's chess
 * click listener. instantiateItem loads the blunder at the page's index into the matching board.
 */
package com.zebra.ichess.analysis;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.zebra.ichess.R;
import com.zebra.ichess.widget.board.BoardView;

public class BlunderBoardPagerAdapter extends PagerAdapter {

	/**
	 * Pages whose positions differ by a multiple of four share one frame and one BoardView; for
	 * example, pages 1 and 5 both use index 1.
	 */
	private FrameLayout[] pageFrames = new FrameLayout[4];

	final BlunderActivity activity;

	public BlunderBoardPagerAdapter(BlunderActivity activity) {

		this.activity = activity;
		// Replaces any earlier boardViews array on the activity, so code holding the old array
		// sees stale boards.
		activity.boardViews = new BoardView[4];
		for (int i = 0;; i++) {
			if (i >= 4)
				return;
			this.pageFrames[i] = new FrameLayout(activity.getActivityContext());
			activity.getLayoutInflater().inflate(R.layout.board_entity, this.pageFrames[i]);
			activity.boardViews[i] = ((BoardView) this.pageFrames[i].findViewById(R.id.center_board_view));
			activity.boardViews[i]
					.setOnChessClickListener(activity.chessClickListener);
		}
	}

	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView(this.pageFrames[(position % 4)]);
		BlunderEntity entity = (BlunderEntity) activity.blunders
				.get(position);
		activity.boardViews[(position % 4)].setPosition(entity
				.getPosition());
		activity.boardViews[(position % 4)]
				.setHost(entity.getPosition().whiteToMove);
		// The frame itself is the page key, and isViewFromObject compares it by identity.
		return this.pageFrames[(position % 4)];
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(this.pageFrames[(position % 4)]);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public int getCount() {

		return activity.blunders.size();
	}
}
