/*
 * Shows a one-button notice of gold received: a title, a message, a gold amount and a hint, all
 * taken from launch extras, with the title sized to 90% of the screen width. It is started without
 * a result, and confirming just closes it.
 */
package com.zebra.ichess.tool.gold;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class DailogGoldGetActivity extends BaseActivity {

	private TextView titleView, contentView, goldView, hintView;
	private Button confirmButton;

	public static void start(Activity activity, String title, String content, int gold, String hint) {
		Intent intent = new Intent(activity, DailogGoldGetActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("gold", gold);
		intent.putExtra("hint", hint);
		activity.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.goods_get_tip);
		titleView = (TextView) findViewById(R.id.brief_header_title);
		contentView = (TextView) findViewById(R.id.dailog_goods_content);
		goldView = (TextView) findViewById(R.id.buy_express_price);
		hintView = (TextView) findViewById(R.id.dailog_hint);
		confirmButton = (Button) findViewById(R.id.submit_shortname);
	}

	@Override
	protected void initListeners() {
		// The multiplication happens before the division, so a 1080-pixel screen gives 972.
		int width = application.getDisplayMetrics().widthPixels * 9 / 10;
		titleView.setWidth(width);
		titleView.setText(getIntent().getStringExtra("title"));
		contentView.setText(getIntent().getStringExtra("content"));
		int gold = getIntent().getIntExtra("gold", 0);
		goldView.setText(" x " + gold);
		// When the amount is zero or negative, the gold icon is hidden but keeps its space, so the
		// layout does not shift.
		findViewById(R.id.dailog_gold_icon).setVisibility(gold > 0 ? View.VISIBLE : View.INVISIBLE);
		hintView.setText(getIntent().getStringExtra("hint"));
	}

	@Override
	protected void loadData() {
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_shortname:
			finish();
			break;
		}
	}
}
