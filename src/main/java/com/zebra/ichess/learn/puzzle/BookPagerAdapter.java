/*
 * Shows the wrong-problem list six entries per page, on four reusable pages picked by position
 * modulo 4. The constructor inflates each page, wires its six slots to the activity's click and
 * long-click listeners, and stores the slots as the page tag. instantiateItem fills the slots from
 * the database on every call. notifyDataSetChanged makes ViewPager rebuild all pages.
 */
package com.zebra.ichess.learn.puzzle;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.widget.board.BookItem;

public class BookPagerAdapter extends PagerAdapter {
	private final int[] pageIds = { R.id.problem1, R.id.problem2,
			R.id.problem3, R.id.problem4, R.id.problem5, R.id.problem6 };

	private LinearLayout[] pages;
	private int pendingRefresh = 0;
	final WrongPageActivity activity;

	public BookPagerAdapter(WrongPageActivity context) {
		this.pages = new LinearLayout[4];
		this.activity = context;
		for (int i = 0; i < 4; i++) {
			this.pages[i] = new LinearLayout(context);
			context.getLayoutInflater().inflate(R.layout.open_book_page,
					pages[i]);
			BookItem[] records = new BookItem[6];
			for (int j = 0; j < 6; j++) {
				records[j] = (BookItem) pages[i].findViewById(pageIds[j]);
				records[j].setOnClickListener(activity.clickListener);
				records[j].setOnLongClickListener(activity.longClickListener);
			}
			// The slot array is kept as the page tag, so instantiateItem can refill the slots
			// without searching the views again.
			pages[i].setTag(records);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		if (pendingRefresh > 0) {
			pendingRefresh--;
			return -2;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View v, int i) {
		((ViewPager) v).addView(pages[i % 4]);
		BookItem[] record = (BookItem[]) pages[i % 4].getTag();
		for (int k = 0; k < 6; k++) {
			// Slot k of page i shows list entry i*6+k, so page 2, slot 3 shows entry 15.
			int j = i * 6 + k;
			if (j < activity.wrongProblems.size()) {
				int problemId = (Integer) activity.wrongProblems.get(j);
				int categoryId = problemId / 65535;
				int bookId = problemId % 65535;
				Puzzle p = BookDbHelper.getInstance().getPuzzleById(categoryId,
						bookId);
				record[k].bind(p.getGame(), null, p.getIndex() + " "
						+ p.getTitle(), p.isSolved());
				// The tag is the list index that the click and long-click listeners read back.
				record[k].setTag(j);
			} else {
				record[k].bind(null, null, "", false);
				// Empty slots past the end of the list are blanked but still tagged with their
				// index.
				record[k].setTag(j);
			}
		}
		return pages[i % 4];
	}

	@Override
	public void destroyItem(View v, int i, Object obj) {
		((ViewPager) v).removeView(pages[i % 4]);
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == obj;
	}

	@Override
	public int getCount() {
		// This is the ceiling of size/6: 13 problems give 12/6+1 = 3 pages. An empty list gives
		// -1/6+1 = 1, a single page of blank slots.
		return (activity.wrongProblems.size() - 1) / 6 + 1;
	}

	@Override
	public void notifyDataSetChanged() {
		pendingRefresh = getCount();
		super.notifyDataSetChanged();
	}
}
