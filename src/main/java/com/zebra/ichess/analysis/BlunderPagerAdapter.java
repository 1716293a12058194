/*
 * Lays out the blunder list as ViewPager pages of six BookItem thumbnails each. Four page layouts
 * are inflated once and reused by page position modulo four, and each page keeps its six items in
 * its view tag. On each instantiateItem the six slots are rebound from the activity's blunders
 * list. notifyDataSetChanged arms a counter, and the counter makes getItemPosition report
 * POSITION_NONE so that attached pages are rebuilt with fresh data.
 */
package com.zebra.ichess.analysis;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.zebra.ichess.R;
import com.zebra.ichess.widget.board.BookItem;

public class BlunderPagerAdapter extends PagerAdapter {

	/**
	 * Count of getItemPosition calls still owed POSITION_NONE after the last data change; zero in
	 * steady state.
	 */
	private int pendingReloads = 0;

	private LinearLayout[] pageViews = new LinearLayout[4];

	final BlunderPageActivity activity;

	/**
	 * The six slot ids in page order; slot i of page p shows blunder p * 6 + i.
	 */
	private final int[] itemIds = { R.id.item1, R.id.item2, R.id.item3, R.id.item4,
			R.id.item5, R.id.item6 };

	public BlunderPagerAdapter(BlunderPageActivity activity) {

		this.activity = activity;

		for (int i = 0;; i++) {
			if (i >= 4) {
				return;
			}
			this.pageViews[i] = new LinearLayout(activity);
			activity.getLayoutInflater().inflate(
					R.layout.analysis_item_page, this.pageViews[i]);

			BookItem[] itemArray = new BookItem[6];

			for (int j = 0; j < 6; j++) {
				itemArray[j] = (BookItem) this.pageViews[i].findViewById(itemIds[j]);
				itemArray[j].setOnClickListener(activity.clickListener);
				itemArray[j]
						.setOnLongClickListener(activity.longClickListener);
			}
			// The item array rides in the page's tag, so instantiateItem can rebind slots without
			// another findViewById.
			this.pageViews[i].setTag(itemArray);
		}
	}

	// after a data change every page is rebuilt once
	@Override
	public int getItemPosition(Object object) {

		if (pendingReloads > 0) {
			pendingReloads--;
			return POSITION_NONE;
		}

		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView(this.pageViews[(position % 4)]);
		BookItem[] tags = (BookItem[]) this.pageViews[(position % 4)].getTag();

		for (int i = 0; i < 6; i++) {
			// For example, page 2, slot 3 shows blunder 15.
			int j = position * 6 + i;
			if (j < activity.blunders.size()) {
				BlunderEntity entity = (BlunderEntity) this.activity.blunders
						.get(j);
				tags[i].bind(entity.getPosition(), entity.getMove(),
						entity.getComment(), false);
				// Click and long-click listeners read this index back from the tag.
				tags[i].setTag(Integer.valueOf(j));
			} else {
				// Slots past the end of the list are blanked, as on the last partly filled page.
				tags[i].bind(null, null, "", false);
			}
		}
		return this.pageViews[(position % 4)];
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(this.pageViews[(position % 4)]);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public int getCount() {

		// Integer ceiling of size / 6; 13 blunders give 12 / 6 + 1 = 3 pages, and an empty list
		// gives 0 + 1 = 1 page of six blank slots.
		return (activity.blunders.size() - 1) / 6 + 1;
	}

	@Override
	public void notifyDataSetChanged() {

		// One forced rebuild per page, counted after the change.
		pendingReloads = getCount();

		super.notifyDataSetChanged();
	}
}
