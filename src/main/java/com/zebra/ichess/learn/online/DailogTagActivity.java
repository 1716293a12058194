/*
 * Tag-picking dialog that edits a 64-bit mask, one bit per tag. It receives the mask in the "tag"
 * extra, shows set bits in one cloud and clear bits in the other, and lets the two click listeners
 * flip bits and call refreshTags. Confirm returns the mask as the "tag" extra with RESULT_OK;
 * cancel or back returns RESULT_CANCELED.
 */
package com.zebra.ichess.learn.online;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.widget.cloud.TagCloudLayout;

public class DailogTagActivity extends BaseActivity{
	private TextView container;
	private View confirmButton;
	private View cancelButton;
	private TagCloudLayout selectedCloud;
	private TagCloudLayout candidateCloud;
	
	long selectedTags;
	
	/**
	 * Rebuilds both adapters from the whole mask, so callers pass the full mask after flipping a
	 * bit; the second cloud gets its complement over all 64 bits.
	 */
	void refreshTags(long tags){
		selectedTags = tags;
		selectedCloud.setAdapter(new SingleChoiceAdapter(this, tags, "点击下方按钮给这道题添加标签"));
		candidateCloud.setAdapter(new SingleChoiceAdapter(this, (0xFFFFFFFFFFFFFFFFL ^ tags), null));
	}

	public static void start(Activity cx, long tag) {
		Intent intent = new Intent(cx, DailogTagActivity.class);
		intent.putExtra("tag", tag);
		cx.startActivityForResult(intent, R.id.intent_tag);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_dailog_tag);
		container = (TextView) findViewById(R.id.textView1);
		confirmButton = findViewById(R.id.button1);
		cancelButton = findViewById(R.id.button2);
		selectedCloud = (TagCloudLayout) findViewById(R.id.candidate_list);
		candidateCloud = (TagCloudLayout) findViewById(R.id.selected_list);
		selectedCloud.setItemClickListener(new RemoveTagListener(this));
		candidateCloud.setItemClickListener(new AddTagListener(this));
	}

	@Override
	protected void initListeners() {
		DisplayMetrics displayMetrics = application.getDisplayMetrics();
		// Text width is 90% of the screen, multiplied before dividing: 1080 px gives 1080*9/10 =
		// 972.
		int width = displayMetrics.widthPixels * 9 / 10;
		container.setWidth(width);
		// A missing extra starts the dialog with no tags selected.
		refreshTags(getIntent().getLongExtra("tag", 0));
	}

	@Override
	protected void loadData() {
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			setResult(RESULT_OK, new Intent().putExtra("tag", selectedTags));
			finish();
			break;

		case R.id.button2:
			onBackPressed();
			break;
		}
	}

}
