/*
 * Supplies a ViewPager with nine small board previews, one per board type. All nine are built once
 * in the constructor with the standard starting position. Any pager position maps to one of them
 * by position modulo 9, so the same nine views are added and removed as the user swipes.
 */
package com.zebra.ichess.tool.set;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.widget.board.SmallBoardView;

public class BoardPagerAdapter extends PagerAdapter {
	final BoardActivity activity;
	private SmallBoardView[] boardViews = new SmallBoardView[9];

	public BoardPagerAdapter(BoardActivity activity) {
		this.activity = activity;

		for (int i = 0; i < 9; i++) {
			boardViews[i] = new SmallBoardView(activity);
			boardViews[i].setBoardType(i);
			boardViews[i].setPosition(MoveNotation.STANDARD, true);
		}
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView(boardViews[position % 9]);
		return boardViews[position % 9];
	}

	@Override
	public void destroyItem(View container, int position, Object any) {
		((ViewPager) container).removeView(boardViews[position % 9]);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public int getCount() {
		// 1800 pages are 200 rounds of the nine boards.
		return 1800;
	}
}
