/*
 * Feeds a grid of numbered puzzle cells taken from the puzzle dialog activity's shared state. The
 * number of cells is the length of its finished array. Each cell shows a 1-based number, is
 * highlighted when its position equals the activity's page field, and shows a done mark for
 * finished entries. PuzzleItemClickListener changes page and asks this adapter to redraw.
 */
package com.zebra.ichess.util.dailog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zebra.ichess.R;

class PuzzleGridAdapter extends BaseAdapter {

	final DailogPuzzleActivity activity;

	PuzzleGridAdapter(DailogPuzzleActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return this.activity.finished.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are 1-based puzzle numbers, so position 0 returns 1.
		return position + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused.
		FrameLayout layout = new FrameLayout(this.activity);
		activity.getLayoutInflater().inflate(R.layout.item_puzzle_number, layout);
		TextView numberText = (TextView) layout.findViewById(R.id.number);
		numberText.setText("" + (position + 1));
		// The selected cell is the one whose position equals activity.page; it gets the selected
		// text color and background.
		numberText.setTextColor(this.activity.getResources().getColor(
				this.activity.page == position ? R.color.puzzle_number_selected
						: R.color.puzzle_number));
		numberText
				.setBackgroundResource(this.activity.page == position ? R.color.puzzle_item_selected
						: R.color.puzzle_number_selected);
		// finished must have an entry for each position, which getCount guarantees.
		layout.findViewById(R.id.done).setVisibility(
				this.activity.finished[position] ? View.VISIBLE
						: View.INVISIBLE);
		return layout;
	}

}
