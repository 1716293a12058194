/*
 * Renders the task list. Each row shows a two-slice pie of progress against the rest of the
 * target, a progress/target text, a description read from preferences, and a badge for hidden
 * tasks. Rows are built once in createItemView with a TaskViewHolder as their tag, then refilled
 * on every getView call.
 */
package com.zebra.ichess.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.zebra.ichess.R;

import java.util.ArrayList;
import java.util.List;

class TaskAdapter extends BaseAdapter {
	private List tasks;
	final TaskActivity activity;

	// 适配器
	TaskAdapter(TaskActivity _host) {
		activity = _host;
		// The list object is taken once here. getCount and getItem read it on each call, so
		// changes made to that same list object appear on the next redraw.
		tasks = TaskActivity.taskManager.getTasks();
	}

	public View createItemView() {
		LinearLayout layout = new LinearLayout(activity);
		activity.getLayoutInflater().inflate(R.layout.list_item_task, layout);

		TaskViewHolder holder = new TaskViewHolder(this.activity);

		holder.chart = (PieChart) layout.findViewById(R.id.chart);
		holder.chart.setDescription("");
		holder.chart.setUsePercentValues(true);
		holder.chart.setDrawLegend(false);
		holder.chart.setDrawXValues(false);
		holder.chart.setDrawYValues(false);
		// Labels, legend and touch are all off, so each row shows only the two colored slices.
		holder.chart.setTouchEnabled(false);

		holder.valueText = (TextView) layout.findViewById(R.id.value);
		holder.descText = (TextView) layout.findViewById(R.id.describe);
		holder.badgeView = layout.findViewById(R.id.badge);

		layout.setTag(holder);

		return layout;
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (convertView == null) {
			itemView = createItemView();
		}
		TaskViewHolder holder = (TaskViewHolder) itemView.getTag();
		TaskEntry entry = (TaskEntry) this.getItem(position);
		ArrayList<Entry> entries = new ArrayList<Entry>();

		// Slice 0 is progress and slice 1 is the remainder: progress 3 of target 5 gives slices of
		// 3 and 2.
		Entry progress = new Entry(
				(float) entry.progress, 0);
		entries.add(progress);
		progress = new Entry((float) (entry.target - entry.progress),
				1);
		entries.add(progress);

		PieDataSet dataSet = new PieDataSet(
				entries, "");

		// 饼状图着色
		dataSet.setColors(new int[] { R.color.assist_color_green,
				R.color.assist_color_blue }, this.activity);

		// 饼状图数据
		PieData data = new PieData(
				new String[] { "", "" }, dataSet);

		holder.chart.setData(data);
		holder.chart.invalidate();

		holder.valueText.setText(entry.progress + "/" + entry.target);
		// The key is built from the task id; for example, id 7 reads task7-describe, and a missing
		// key yields empty text.
		holder.descText.setText(TaskActivity.app.getStringPref("task"
				+ entry.taskId + "-describe", ""));
		// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
		// between tasks.
		holder.badgeView
				.setVisibility(entry.isHidden() ? View.VISIBLE : View.INVISIBLE);
		return itemView;
	}

}
