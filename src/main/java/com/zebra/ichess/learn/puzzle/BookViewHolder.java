/*
 * Row holder for BookEntityAdapter, kept as the row tag: the chart and text views found once in
 * createView, plus the entity last bound.
 */
package com.zebra.ichess.learn.puzzle;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

public class BookViewHolder {

	final BookEntityAdapter adapter;

	public BookEntity entity;

	TextView ratingView;
	TextView titleView;
	View lockView;
	TextView countView;
	TextView rangeView;
	PieChart chart;

	public BookViewHolder(BookEntityAdapter adapter) {

		this.adapter = adapter;
	}
}
