package com.zebra.ichess.learn.online;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zebra.ichess.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag cloud adapter of DailogTagActivity: one item per set bit of the mask, in bit order, named by
 * tagNames (bit i is tagNames[i]). Item index n is the n-th set bit, which is how AddTagListener and
 * RemoveTagListener turn a click back into a bit. With no set bit the hint, if any, is the only item.
 */
class SingleChoiceAdapter extends BaseAdapter {

	/** Puzzle tag names; bit i of a puzzle's tag mask stands for tagNames[i]. */
	static final String[] tagNames = { "将杀", "双重攻击", "牵制", "串击", "闪击", "引离", "引入", "消除保护",
			"拦截", "底线杀", "闷杀", "长将", "逼和", "升变", "弃子", "困子", "兑子", "残局", "开局", "中局" };

	final DailogTagActivity activity;
	private final List<String> names = new ArrayList<String>();
	private final String emptyHint;

	SingleChoiceAdapter(DailogTagActivity activity, long mask, String emptyHint) {
		this.activity = activity;
		this.emptyHint = emptyHint;
		for (int i = 0; i < tagNames.length; i++) {
			if (((mask >> i) & 0x1) != 0)
				names.add(tagNames[i]);
		}
	}

	private boolean showsHint() {
		return names.isEmpty() && emptyHint != null;
	}

	@Override
	public int getCount() {
		return showsHint() ? 1 : names.size();
	}

	@Override
	public Object getItem(int position) {
		return showsHint() ? emptyHint : names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(activity);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			int pad = (int) (6 * activity.getResources().getDisplayMetrics().density);
			view.setPadding(2 * pad, pad, 2 * pad, pad);
		}
		view.setText((String) getItem(position));
		if (showsHint()) {
			view.setBackgroundResource(0);
			view.setTextColor(activity.getResources().getColor(R.color.title_gray));
		} else {
			view.setBackgroundResource(emptyHint != null ? R.drawable.bg_self_order_tag_green : R.drawable.bg_self_order_tag);
			view.setTextColor(0xFFFFFFFF);
		}
		return view;
	}
}
