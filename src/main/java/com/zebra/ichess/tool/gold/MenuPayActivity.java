/*
 * Shows a picker of payment options. Each of the three buttons sends the launch tag paired with
 * its own fixed code, and any click, cancel included, closes the menu.
 */
package com.zebra.ichess.tool.gold;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.sender.CommandSender;

public class MenuPayActivity extends BaseActivity {

	private View cancelView;
	private ImageButton firstPayButton, secondPayButton, thirdPayButton;
	private int payTag;

	public static void start(Context context, int tag) {
		Intent intent = new Intent(context, MenuPayActivity.class);
		intent.putExtra("tag", tag);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		// Touching outside the window also closes it without sending anything.
		setFinishOnTouchOutside(true);
		setContentView(R.layout.paytype_page);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window spans the full width and its
		// height fits the content.
		getWindow().setLayout(-1, -2);
		firstPayButton = (ImageButton) findViewById(R.id.pay_button1);
		secondPayButton = (ImageButton) findViewById(R.id.pay_button2);
		thirdPayButton = (ImageButton) findViewById(R.id.pay_button3);
		cancelView = findViewById(R.id.cancel_button);
	}

	@Override
	protected void initListeners() {
		// A missing tag extra yields 0, which is still sent along with the chosen code.
		payTag = getIntent().getIntExtra("tag", 0);
	}

	@Override
	protected void loadData() {
		firstPayButton.setOnClickListener(this);
		secondPayButton.setOnClickListener(this);
		thirdPayButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_button1:
			CommandSender.sendRawPair(payTag, 0);
			break;
		case R.id.pay_button2:
			CommandSender.sendRawPair(payTag, 6);
			break;
		case R.id.pay_button3:
			CommandSender.sendRawPair(payTag, 10);
			break;
		}
		// This runs for every clicked view, so the cancel view needs no case of its own.
		finish();
	}
}
