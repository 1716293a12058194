/*
 * Binds the activity's notice array to list rows in reverse key order, so the last entry of the
 * SparseArray is drawn first. Rows are built once by createView with a NoticeHolder as their tag
 * and refilled on reuse. Each delete button gets its notice key as its tag and the activity as its
 * click listener, which is how a tap reaches the delete menu.
 */
package com.zebra.ichess.tool;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.util.TimeFormatter;

class NoticeAdapter extends BaseAdapter {
	final NoticeActivity activity;

	NoticeAdapter(NoticeActivity activity) {
		this.activity = activity;
	}

	public View createView(int notice_position) {
		LinearLayout layout = new LinearLayout(activity);
		LayoutInflater.from(activity).inflate(R.layout.notice_item, layout);

		NoticeHolder holder = new NoticeHolder(activity);
		holder.timeView = (TextView) layout.findViewById(R.id.notice_title_view);
		holder.contentView = (TextView) layout.findViewById(R.id.info_label_user);

		holder.deleteButton = layout.findViewById(R.id.notice_btn);
		// The click lands in NoticeActivity.onClick, which reads the key from this view's tag.
		holder.deleteButton.setOnClickListener(activity);
		layout.setTag(holder);
		return layout;
	}

	@Override
	public int getCount() {
		return activity.notices.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.notices.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Newest notice first
		int position_index = activity.notices.size() - position - 1;

		// A recycled row already carries its holder, so only a new row is inflated.
		if (convertView == null) {
			convertView = createView(position_index);
		}
		NoticeHolder holder = (NoticeHolder) convertView.getTag();

		// The key is widened to long before multiplying by 1000; in int, any key above 2,147,483
		// would overflow.
		holder.timeView.setText(TimeFormatter.formatRelativeDate((long) activity.notices.keyAt(position_index) * 1000));
		holder.contentView.setText((String) activity.notices.valueAt(position_index) + "\n");
		// The key, not the list position, is stored so that deleting still targets the right
		// notice after the list is reordered or shrunk.
		holder.deleteButton.setTag(activity.notices.keyAt(position_index));
		return convertView;
	}
}
