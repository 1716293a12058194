/*
 * Shows each BookEntity as a list row with a progress pie chart, a percentage, title, index range
 * and lock state. A chapter counts as unlocked when its bit is set in solvedMask; locked rows show
 * the lock and a " x rating" count and chart no progress. Rows are recycled through a
 * BookViewHolder that createView stores as the row tag and getView reads back. setEntities and
 * setSolvedMask replace their state and notify the list so visible rows are rebound.
 */
package com.zebra.ichess.learn.puzzle;

import android.content.Context;
import android.view.LayoutInflater;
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

public class BookEntityAdapter extends BaseAdapter {

	private BookEntity[] entities;
	private Context context;
	/**
	 * Bit n set means chapter n is unlocked; mask 5 (binary 101) unlocks chapters 0 and 2.
	 */
	private int solvedMask;

	public BookEntityAdapter(Context context, BookEntity[] items, int solvedMask) {

		this.context = context;
		this.entities = items;
		this.solvedMask = solvedMask;
	}

	/**
	 * The chart is set up once per row as display only: no description, legend, labels or touch.
	 */
	public View createView() {

		LinearLayout layout = new LinearLayout(context);

		LayoutInflater.from(context).inflate(R.layout.book_entity_item, layout);

		BookViewHolder holder = new BookViewHolder(this);
		holder.chart = (PieChart) layout.findViewById(R.id.chartView);
		holder.chart.setDescription("");
		holder.chart.setUsePercentValues(true);
		holder.chart.setDrawLegend(false);
		holder.chart.setDrawXValues(false);
		holder.chart.setDrawYValues(false);
		holder.chart.setTouchEnabled(false);

		holder.ratingView = (TextView) layout.findViewById(R.id.ratingView);
		holder.titleView = (TextView) layout.findViewById(R.id.titleView);
		holder.rangeView = (TextView) layout.findViewById(R.id.rangeView);
		holder.countView = (TextView) layout.findViewById(R.id.countView);
		holder.lockView  = layout.findViewById(R.id.lockView);

		layout.setTag(holder);

		return layout;
	}

	public void setEntities(BookEntity[] items) {

		this.entities = items;

		notifyDataSetChanged();
	}

	public boolean isUnlocked(int chapter) {
		// Java takes shift counts modulo 32, so the check is meaningful only for chapters 0 to 31.
		return (solvedMask & (1 << chapter)) != 0;
	}

	public void setSolvedMask(int value) {

		solvedMask = value;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return entities.length;
	}

	@Override
	public Object getItem(int position) {

		return entities[position];
	}

	@Override
	public long getItemId(int position) {

		return (long) position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		// A non-null convertView must come from createView, since its tag is cast to
		// BookViewHolder.
		View view = convertView == null ? createView() : convertView;

		BookViewHolder holder = (BookViewHolder) view.getTag();
		BookEntity item = entities[index];

		boolean unlocked = isUnlocked(item.getChapter());

		// Count and lock appear together only for locked chapters.
		holder.countView.setVisibility(unlocked ? View.INVISIBLE : View.VISIBLE);
		holder.lockView.setVisibility(unlocked ? View.INVISIBLE : View.VISIBLE);
		holder.countView.setText(" x " + item.getRating());

		ArrayList<Entry> entries = new ArrayList<Entry>();
		// Two slices, solved pages and the rest; a locked chapter counts zero solved, so page 30
		// of 120 gives slices 0 and 120.
		entries.add(new Entry(unlocked ? item.getPage() : 0, 0));
		entries.add(new Entry(item.getMoveCount() - (unlocked ? item.getPage() : 0), 1));

		PieDataSet dataSet = new PieDataSet(entries, "");
		// The context resolves the two color resource ids into actual colors.
		dataSet.setColors(new int[]{R.color.Active, R.color.Inactive}, context);

		PieData data = new PieData(new String[]{"", ""}, dataSet);

		holder.chart.setData(data);
		holder.chart.invalidate();

		// Integer division truncates: page 30 of 120 shows 25%, page 1 of 3 shows 33%.
		holder.ratingView.setText(unlocked ? (item.getPage() * 100 / item.getMoveCount()) + "%" : "");
		holder.titleView.setText(item.getTitle());
		holder.rangeView.setText(item.getStartIndex() + " ~ " + item.getEndIndex());
		// Keeps the bound entity so a click listener can read it from the row tag.
		holder.entity = item;

		return view;
	}
}
