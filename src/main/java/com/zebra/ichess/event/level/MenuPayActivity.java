/*
 * Shows a dialog-style menu of three pay options. Tapping one sends a standings request with 0, 6
 * or 10, and a tap on any registered view closes the menu.
 */
package com.zebra.ichess.event.level;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.sender.CommandSender;

public class MenuPayActivity extends BaseActivity {
	private ImageButton payButton1;
	private ImageButton payButton2;
	private ImageButton payButton3;
	private View cancelArea;

	@Override
	protected void initViews() {
		// Touching outside the window also closes the menu.
		setFinishOnTouchOutside(true);
		setContentView(R.layout.activity_cup_menu_pay);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, which give full width and a height fitted
		// to the content.
		getWindow().setLayout(-1, -2);
		payButton1 = (ImageButton) findViewById(R.id.pay_button1);
		payButton2 = (ImageButton) findViewById(R.id.pay_button2);
		payButton3 = (ImageButton) findViewById(R.id.pay_button3);
		cancelArea = findViewById(R.id.cancel_area);
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, MenuPayActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void loadData() {
		payButton1.setOnClickListener(this);
		payButton2.setOnClickListener(this);
		payButton3.setOnClickListener(this);
		cancelArea.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pay_button1:
			CommandSender.requestStandings(0);
			break;
		case R.id.pay_button2:
			CommandSender.requestStandings(6);
			break;
		case R.id.pay_button3:
			CommandSender.requestStandings(10);
			break;
		}
		// This runs after every click, so the cancel area, which has no case of its own, just
		// closes the menu.
		finish();
	}
}
