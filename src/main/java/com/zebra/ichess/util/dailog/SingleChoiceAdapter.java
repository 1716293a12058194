/*
 * Builds the rows of a single-choice list from the activity's items array and its selected index.
 * createItemView inflates a row and attaches a ChoiceItemHolder as its tag. getView reuses
 * recycled rows and only rebinds the text and check mark. SingleChoiceItemClickListener changes
 * selected and calls notifyDataSetChanged, and this adapter then redraws the marks.
 */
package com.zebra.ichess.util.dailog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;

class SingleChoiceAdapter extends BaseAdapter {

	final DailogSingleChoiceActivity activity;

	SingleChoiceAdapter(DailogSingleChoiceActivity activity) {
		this.activity = activity;
	}

	/**
	 * The row is wrapped in a LinearLayout, and its holder tag is what getView later relies on.
	 */
	public View createItemView(int position) {
		LinearLayout layout = new LinearLayout(this.activity);
		LayoutInflater.from(this.activity).inflate(R.layout.item_general_single_choice, layout);
		ChoiceItemHolder itemHolder = new ChoiceItemHolder(this.activity);
		itemHolder.titleView = (TextView) layout.findViewById(R.id.item_title);
		itemHolder.checkMark = (TextView) layout.findViewById(R.id.check_mark);
		layout.setTag(itemHolder);
		return layout;
	}

	@Override
	public int getCount() {
		return this.activity.items.length;
	}

	@Override
	public Object getItem(int position) {
		return this.activity.items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views were created by createItemView, so their tag can be cast to
		// ChoiceItemHolder.
		if (convertView == null) {
			convertView = createItemView(position);
		}
		ChoiceItemHolder itemHolder = (ChoiceItemHolder) convertView.getTag();
		itemHolder.titleView.setText(this.activity.items[position]);
		// Only the row at activity.selected is marked selected, so a value outside the range
		// leaves every row unmarked.
		itemHolder.checkMark.setSelected(position == this.activity.selected);
		return convertView;
	}

}
