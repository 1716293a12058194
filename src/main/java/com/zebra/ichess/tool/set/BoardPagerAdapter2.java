/*
 * Feeds a ViewPager with 16 prebuilt small boards, one per skin typeface, each showing the
 * standard start position. Pager positions wrap modulo 16, so the large count lets the user swipe
 * through the skins again and again. The same view object is returned for every position that is
 * equal modulo 16.
 */
package com.zebra.ichess.tool.set;

import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.widget.board.SmallBoardView;

public class BoardPagerAdapter2 extends PagerAdapter {
	final SkinActivity activity;
	private SmallBoardView[] boards = new SmallBoardView[16];

	public BoardPagerAdapter2(SkinActivity a) {
		activity = a;

		for (int i = 0; i < 16; i++) {
			Typeface typeface = MyApplication.getInstance()
					.getSkinTypeface(i);
			boards[i] = new SmallBoardView(a);
			boards[i].setTypeface(typeface);
			boards[i].setPosition(MoveNotation.STANDARD, true);
		}
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(boards[position % 16]);
		return boards[position % 16];
	}

	@Override
	public int getCount() {
		// 3200 positions, which is 200 passes over the 16 boards.
		return 100 * 2 * 16;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(boards[position % 16]);
	}
}
