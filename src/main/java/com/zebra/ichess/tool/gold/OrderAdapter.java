/*
 * Binds the activity's orders list to rows built from an inflated layout, keeping the child views
 * in an OrderViewHolder tag. Each row's good title and icon come from activity.goodsMap, looked up
 * by the order's goodIndex. The image and action views each share one listener from the activity,
 * so every row passes its own data through view tags: the icon string on the image and the order
 * id on the action view. notifyDataSetChanged also toggles the activity's emptyView.
 */
package com.zebra.ichess.tool.gold;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.util.ChessAppUtils;

class OrderAdapter extends BaseAdapter {

	final OrderListActivity activity;

	OrderAdapter(OrderListActivity activity) {
		this.activity = activity;
	}

	public View createView() {
		LinearLayout view = new LinearLayout(activity);
		LayoutInflater.from(activity)
				.inflate(R.layout.main_ce_item_order_layout, view);
		OrderViewHolder holder = new OrderViewHolder(activity);

		holder.image = (ImageView) view.findViewById(R.id.header_imgView);
		holder.image.setOnClickListener(activity.detailClickListener);
		holder.orderIdText = (TextView) view.findViewById(2131296474);
		holder.titleText = (TextView) view.findViewById(R.id.title_text);
		holder.addressText = (TextView) view.findViewById(R.id.address_text);
		holder.amountText = (TextView) view.findViewById(R.id.gold_number);
		holder.timeText = (TextView) view.findViewById(R.id.time_text);
		holder.actionView = view.findViewById(R.id.star_buy_btn);
		holder.actionView.setOnClickListener(activity.payClickListener);
		view.setTag(holder);
		return view;
	}

	public OrderEntity getOrder(int position) {
		return (OrderEntity) activity.orders.get(position);
	}

	@Override
	public int getCount() {
		return activity.orders.size();
	}

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = createView();
		OrderViewHolder holder = (OrderViewHolder) convertView.getTag();

		OrderEntity order = (OrderEntity) activity.orders.get(position);
		holder.orderIdText.setText("订单号 " + order.getOrderId());
		// setTag boxes the long id to a Long, which is the type that a listener reading this tag
		// must cast to.
		holder.actionView.setTag(order.getOrderId());
		holder.addressText.setText("收货地址 " + order.getAddress());
		holder.amountText.setText(" " + order.getAmount());
		// createTime holds seconds; multiplying by 1000L gives the milliseconds DateFormat.format
		// expects, so 86400 becomes 86400000, one day after the epoch.
		holder.timeText.setText(DateFormat.format("yyyy-MM-dd",
				order.getCreateTime() * 1000L));

		// goodIndex is boxed to an Integer key. When no good matches, image, image tag and title
		// are cleared so a recycled row shows nothing from its last order.
		GoodEntity good = (GoodEntity) activity.goodsMap.get(order.getGoodIndex());
		if (good != null) {
			ChessAppUtils.displaySecondaryImage(good.getIcon(), holder.image);
			holder.image.setTag(good.getIcon());
			holder.titleText.setText(good.getTitle());
		} else {
			holder.image.setImageDrawable(null);
			holder.image.setTag(null);
			holder.titleText.setText("");
		}
		return convertView;

	}

	@Override
	public void notifyDataSetChanged() {
		// Runs before the base notify so that the empty view matches the list as it is redrawn.
		activity.emptyView.setVisibility(activity.orders.isEmpty() ? View.VISIBLE
				: View.GONE);
		super.notifyDataSetChanged();
	}
}
