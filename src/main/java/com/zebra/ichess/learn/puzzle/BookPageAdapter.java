/*
 * Shows a chapter's puzzles six to a page in PuzzlePageActivity's ViewPager, reusing four inflated
 * layouts chosen by position modulo 4. Each layout carries its six BookItem tiles as its tag, so
 * instantiateItem queries one page of puzzles and binds them, blanking slots with no puzzle.
 * notifyDataSetChanged and getItemPosition together make the pager rebuild attached pages after a
 * data change.
 */
package com.zebra.ichess.learn.puzzle;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.widget.board.BookItem;

public class BookPageAdapter extends PagerAdapter {

	private LinearLayout[] pages = new LinearLayout[4];
	/**
	 * Six slots per page; this length sets both the page size of the query and the page count.
	 */
	private final int[] itemIds = { R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, };

	/**
	 * How many POSITION_NONE answers are still owed after the last data change.
	 */
	private int skipCount = 0;

	final PuzzlePageActivity activity;

	public BookPageAdapter(PuzzlePageActivity activity) {

		super();

		this.activity = activity;

		for (int i = 0; i < 4; ++i) {
			this.pages[i] = new LinearLayout(activity);

			activity.getLayoutInflater().inflate(R.layout.book_page, this.pages[i]);

			final BookItem[] views = new BookItem[itemIds.length];
			for (int j = 0; j < itemIds.length; ++j) {
				views[j] = (BookItem) this.pages[i].findViewById(itemIds[j]);
				views[j].setOnClickListener(activity.clickListener);
			}
			// The tile array rides on the page tag so instantiateItem can rebind without view
			// lookups.
			this.pages[i].setTag(views);
		}
	}

	@Override
	public int getCount() {

		// Ceiling division: 13 moves give 12 / 6 + 1 = 3 pages, 12 moves give 11 / 6 + 1 = 2, and
		// 0 moves still give 1 page.
		return (activity.entity.getMoveCount() - 1) / itemIds.length + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView(this.pages[position % 4]);

		final BookItem[] views = (BookItem[]) (this.pages[position % 4].getTag());
		// Chapter is passed one-based, with the page position and page size; the result is indexed
		// at all six slots.
		Puzzle[] problems = BookDbHelper.getInstance().getPuzzles(activity.entity.getBook(), activity.entity.getChapter() + 1, position, itemIds.length);

		for (int i = 0; i < itemIds.length; ++i) {
			if (problems[i] != null) {
				views[i].bind(problems[i].getGame(), null, problems[i].getTitle(), problems[i].isSolved());
				// The tile tag carries the puzzle for PuzzleItemClickListener.
				views[i].setTag(problems[i]);
			} else {
				views[i].bind(null, null, "", false);
			}
		}

		return this.pages[position % 4];
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(this.pages[position % 4]);
	}

	// after a data change every page reports POSITION_NONE once so that it is rebuilt
	@Override
	public int getItemPosition(Object object) {
		// Once the count reaches zero, the default answer from PagerAdapter keeps pages in place.
		if (skipCount > 0) {
			--skipCount;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public void notifyDataSetChanged() {
		// Set before the super call, because that call makes the pager ask getItemPosition about
		// its attached pages.
		skipCount = getCount();
		super.notifyDataSetChanged();
	}
}
