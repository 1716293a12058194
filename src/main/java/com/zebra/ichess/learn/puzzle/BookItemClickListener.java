/*
 * Handles taps on book list rows: an unlocked row opens PuzzlePageActivity for its entity, a
 * locked one opens the gold purchase dialog with the entity's title, its rating as price and its
 * chapter.
 */
package com.zebra.ichess.learn.puzzle;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.tool.gold.DailogGoldPriceActivity;

class BookItemClickListener implements AdapterView.OnItemClickListener {

	final PuzzleBookActivity activity;

	BookItemClickListener(PuzzleBookActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		Object tag = view.getTag();
		// The entity comes from the holder that BookEntityAdapter's getView left in the row tag.
		BookEntity item = ((BookViewHolder) tag).entity;

		// Tests the solved-mask bit for the tapped list position.
		boolean unlocked = activity.adapter.isUnlocked(position);
		if (unlocked) {
			PuzzlePageActivity.start(activity, item);
		} else {

			DailogGoldPriceActivity.start(activity, "购买信息", "解锁" + item.getTitle(), item.getRating(), item.getChapter());

		}
	}
}
