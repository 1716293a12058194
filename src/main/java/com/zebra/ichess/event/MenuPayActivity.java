/*
 * Presents a full-width popup of three buttons for the match id passed in the "key" extra. Each
 * button sends a level update with its own value, and every click, including one on the dismiss
 * area, closes the popup.
 */
package com.zebra.ichess.event;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.sender.CommandSender;

public class MenuPayActivity extends BaseActivity {

	private View dismissView;
	private ImageButton firstPayButton;
	private ImageButton thirdPayButton;
	private  ImageButton secondPayButton;

	public static void start(Context context, int matchId) {
		Intent intent = new Intent(context, MenuPayActivity.class);
		intent.putExtra("key", matchId);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		// Touching outside the window also closes it; the window spans the screen width while its
		// height wraps the content.
		setFinishOnTouchOutside(true);
		setContentView(R.layout.activity_menu_empty);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		
		firstPayButton = (ImageButton) findViewById(R.id.firstPayButton);
		secondPayButton = (ImageButton)findViewById(R.id.secondPayButton);
		thirdPayButton = (ImageButton)findViewById(R.id.thirdPayButton);
		dismissView = findViewById(R.id.dismissView);
	}
	
	
	@Override
	protected void loadData() {
		firstPayButton.setOnClickListener(this);
		secondPayButton.setOnClickListener(this);
		thirdPayButton.setOnClickListener(this);
		dismissView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// A missing extra gives 0; for match 12 the second button sends sendLevelUpdate(12, 6).
		int gameId = getIntent().getIntExtra("key", 0);
		switch (v.getId()) {
		case R.id.firstPayButton:
			CommandSender.sendLevelUpdate(gameId, 0);
			break;
		case R.id.secondPayButton:
			CommandSender.sendLevelUpdate(gameId, 6);
			break;
		case R.id.thirdPayButton:
			CommandSender.sendLevelUpdate(gameId, 10);
			break;
		}
		
		finish();
	}
}
