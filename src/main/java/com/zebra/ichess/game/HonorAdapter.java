/*
 * Adapter for a fixed eight-row honor list. Each row shows one entry from the icon, name and
 * description arrays held statically by HonorActivity, picked by row position.
 */
package com.zebra.ichess.game;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;

/**
 * 荣誉称号列表适配器
 */
class HonorAdapter extends BaseAdapter {
	final HonorActivity activity;

	HonorAdapter(HonorActivity _host) {
		activity = _host;
	}

	public View createItemView() {
		LinearLayout layout = new LinearLayout(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		inflater.inflate(R.layout.list_item_honor, layout);

		// Child views are cached as tags keyed by their own ids, so getView finds them on a reused
		// row without searching the view tree again.
		layout.setTag(R.id.icon, layout.findViewById(R.id.icon));
		layout.setTag(R.id.name, layout.findViewById(R.id.name));
		layout.setTag(R.id.description, layout.findViewById(R.id.description));

		return layout;
	}

	@Override
	public int getCount() {
		// The count is fixed, so each of honorIcons, honorNames and honorDescriptions needs at
		// least 8 entries.
		return 8;
	}

	@Override
	public Object getItem(int position) {
		// No item object is kept; rows are filled straight from the static arrays by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = createItemView();
		}

		ImageView icon = (ImageView) itemView.getTag(R.id.icon);
		TextView name = (TextView) itemView.getTag(R.id.name);
		TextView description = (TextView) itemView.getTag(R.id.description);

		icon.setImageResource(HonorActivity.honorIcons[position]);
		name.setText(HonorActivity.honorNames[position]);
		description.setText(HonorActivity.honorDescriptions[position]);

		return itemView;
	}

}
