/*
 * List adapter that shows each blunder of the report activity as a BookItem thumbnail. Row views
 * are reused when offered, rebound on every call, and routed to the activity for clicks.
 */
package com.zebra.ichess.analysis;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zebra.ichess.widget.board.BookItem;

class ReportBlunderAdapter extends BaseAdapter {

	final DailogAnalysisReportActivity activity;

	ReportBlunderAdapter(DailogAnalysisReportActivity activity) {

		this.activity = activity;
	}

	@Override
	public int getCount() {

		return this.activity.blunders.size();
	}

	@Override
	public Object getItem(int position) {

		return this.activity.blunders.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is simply the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemView;
		// A recycled row is always a BookItem made here, so the cast below holds.
		if (convertView == null) {

			itemView = new BookItem(this.activity);
		} else {

			itemView = convertView;
		}
		BlunderEntity entity = (BlunderEntity) this.activity.blunders
				.get(position);
		BookItem item = (BookItem) itemView;
		// Each item is one third of the screen width.
		item.setWidth(DailogAnalysisReportActivity.application.getDisplayMetrics().widthPixels / 3);
		item.bind(entity.getPosition(),
				entity.getMove(),
				entity.getComment(), false);
		// The activity's click handler reads the blunder index from this tag.
		item.setTag(Integer.valueOf(position));
		item.setOnClickListener(this.activity);
		return itemView;
	}
}
