/*
 * Binds the activity's goods list to rows inflated from the store item layout, keeping the child
 * views in a ShopViewHolder tag. Every bind sets all fields again, so a recycled row never keeps
 * data from its last good.
 */
package com.zebra.ichess.tool.gold;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.util.ChessAppUtils;

class ShopAdapter extends BaseAdapter {

	final ShopActivity activity;

	ShopAdapter(ShopActivity activity) {
		this.activity = activity;
	}

	public GoodEntity getGood(int position) {
		return (GoodEntity) activity.goods.get(position);
	}

	/**
	 * The position argument is not used; rows are built empty and filled in getView.
	 */
	public View createView(int position) {
		LinearLayout layout = new LinearLayout(activity);
		LayoutInflater.from(activity).inflate(R.layout.store_grid_item_layout,
				layout);

		ShopViewHolder holder = new ShopViewHolder(activity);
		holder.image = (ImageView) layout.findViewById(R.id.header_imgView);
		// One shared listener serves all images; it finds the icon through the tag set in getView.
		holder.image.setOnClickListener(activity.imageClickListener);
		holder.titleText = (TextView) layout.findViewById(R.id.title_text);
		holder.describeText = (TextView) layout.findViewById(R.id.assets_text);
		holder.goldText = (TextView) layout.findViewById(R.id.gold_number);
		holder.stateText = (TextView) layout.findViewById(R.id.stock_number);
		layout.setTag(holder);
		return layout;
	}

	@Override
	public int getCount() {
		return activity.goods.size();
	}

	@Override
	public Object getItem(int position) {
		return getGood(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = createView(position);
		}

		ShopViewHolder holder = (ShopViewHolder) convertView.getTag();
		GoodEntity good = (GoodEntity) activity.goods.get(position);
		ChessAppUtils.displaySecondaryImage(good.getIcon(), holder.image);
		holder.image.setTag(good.getIcon());
		holder.titleText.setText(good.getTitle());
		holder.describeText.setText(good.getDescribe());
		holder.goldText.setText(" " + good.getGold());
		// State 0 shows the out-of-stock label on the plain tag background; any other value, such
		// as 3, shows the in-stock label on the green one.
		holder.stateText.setText(good.getState() == 0 ? "缺货" : "现货");
		holder.stateText
				.setBackgroundResource(good.getState() == 0 ? R.drawable.bg_self_order_tag
						: R.drawable.bg_self_order_tag_green);
		return convertView;
	}

}
