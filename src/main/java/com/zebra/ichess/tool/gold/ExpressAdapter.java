/*
 * Feeds the express-tracking list from the activity's logisticsList, building each row from an
 * inflated layout and keeping its three child views in an ExpressViewHolder stored as the row's
 * tag. The adapter keeps no list of its own, so callers change logisticsList and then call
 * notifyDataSetChanged, which also shows or hides the activity's emptyView.
 */
package com.zebra.ichess.tool.gold;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;

class ExpressAdapter extends BaseAdapter {

	final ExpressQueryActivity activity;

	ExpressAdapter(ExpressQueryActivity activity) {
		this.activity = activity;
	}

	private View createView() {
		LinearLayout view = new LinearLayout(activity);
		LayoutInflater.from(activity).inflate(
				R.layout.main_ce_item_express_layout, view);
		ExpressViewHolder holder = new ExpressViewHolder(activity);

		holder.timeText = (TextView) view
				.findViewById(R.id.express_item_timetext);
		holder.contentText = (TextView) view.findViewById(R.id.friend_content);
		holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);

		// getView reads the holder back from this tag instead of searching the view tree again.
		view.setTag(holder);
		return view;
	}

	@Override
	public int getCount() {
		return activity.logisticsList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.logisticsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView();
		}
		ExpressEntry entry = (ExpressEntry) activity.logisticsList
				.get(position);

		ExpressViewHolder holder = (ExpressViewHolder) convertView.getTag();

		// Only the first entry is checked; setting false on every other row also clears a check
		// left on a recycled view.
		holder.checkBox.setChecked(position == 0);
		holder.timeText.setText(entry.time);
		holder.contentText.setText(entry.content);

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {

		activity.emptyView
				.setVisibility(activity.logisticsList.isEmpty() ? View.VISIBLE
						: View.GONE);
		super.notifyDataSetChanged();
	}

}
