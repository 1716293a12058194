/*
 * Per-row view cache that TaskAdapter.createItemView fills and stores as the row's tag.
 */
package com.zebra.ichess.game;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

class TaskViewHolder {
	final TaskActivity activity;

	TaskViewHolder(TaskActivity _host) {
		activity = _host;
	}

	PieChart chart;
	TextView valueText;
	TextView descText;
	View badgeView;
}
