/*
 * Lists five rule chapters and opens the chosen one in WebActivity. itemIds, itemTitles and
 * itemPaths are parallel arrays. A view's tag is its index, and onClick uses that index to fill
 * the URL pattern and to pick the page title.
 */
package com.zebra.ichess.learn;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class CourseBookActivity extends BaseActivity {
	private View backButton;
	private TextView titleView;
	private View[] bookViews;
	
	private final int[] itemIds = {R.id.course_item1, R.id.course_item2, R.id.course_item3, R.id.course_item4, R.id.course_item5};
	private final String[] itemTitles = {"棋盘与棋子", "棋子的走法", "三个特殊走法", "胜负和判断", "棋谱记法"};
	private final String[] itemPaths = {"board_pieces", "moves", "three_special_moves", "results", "chess_record"};
	private final String urlFormat = "http://learn.example/book/%s.html";
	
	public static void start(Context context) {
		Intent intent = new Intent(context, CourseBookActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.course_book_activity);
		
		bookViews = new View[itemIds.length];
		for (int i = 0; i < itemIds.length; i++)
			bookViews[i] = findViewById(itemIds[i]);
		
		backButton = findViewById(R.id.back_button);
		titleView = (TextView) findViewById(R.id.title_view);
	}

	@Override
	protected void initListeners() {
		titleView.setText("规则简介");
		
		// onClick casts the tag to Integer, so every item must be tagged before it can be clicked.
		for (int i = 0; i < itemIds.length; i++)
			bookViews[i].setTag(Integer.valueOf(i));
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		
		for (int i = 0; i < itemIds.length; i++)
			bookViews[i].setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_button) {
			onBackPressed();
		}
		else {
			// Example: the third item has tag 2, which gives the path three_special_moves and the
			// title at itemTitles[2].
			int position = (Integer) view.getTag();
			
			String url = String.format(urlFormat, itemPaths[position]);
			WebActivity.start(this, url, itemTitles[position]);
		}
	}
}
