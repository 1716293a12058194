/*
 * Menu screen of the reference section. The back button and each of the four views in menuIds get
 * this activity as their click listener. onClick maps the clicked id either to the back action or
 * to one of four list or book activities, and ignores any other id.
 */
package com.zebra.ichess.learn;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.learn.eco.EcoListActivity;
import com.zebra.ichess.learn.open.OpenBookActivity;
import com.zebra.ichess.learn.world.WorldPlayerListActivity;

public class DataBookcaseActivity extends BaseActivity {
	private View backButton;
	private TextView titleView;
	private View[] menuViews;
	
	/**
	 * Only the ids listed here get a listener, so a new menu entry needs both an id here and a
	 * case in onClick.
	 */
	private static final int[] menuIds = {R.id.course, R.id.eco, R.id.open, R.id.bookcase_item};
	
	public static void start(Context context) {
		Intent intent = new Intent(context, DataBookcaseActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.data_bookcase_activity);
		
		backButton = findViewById(R.id.back_button);
		titleView = (TextView) findViewById(R.id.title_view);
		
		menuViews = new View[menuIds.length];
		for (int i = 0; i < menuIds.length; i++)
			menuViews[i] = findViewById(menuIds[i]);
	}

	@Override
	protected void initListeners() {
		titleView.setText("资料库");
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		
		for (View menuView: menuViews)
			menuView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.course:
			CourseBookActivity.start(this);
			break;
		case R.id.eco:
			EcoListActivity.start(this);
			break;
		case R.id.open:
			OpenBookActivity.start(this);
			break;
		case R.id.bookcase_item:
			WorldPlayerListActivity.start(this);
			break;
		}
	}

}
