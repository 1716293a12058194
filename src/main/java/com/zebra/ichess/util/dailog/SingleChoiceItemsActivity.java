/*
 * Lets the user pick exactly one of four options and returns its 0-based index. start passes the
 * title, hint, four labels and the starting index as extras. initListeners shows them and tags
 * each option area with its index. Each click on an option moves the single visible check through
 * selectOption. OK returns the index, while cancel and back return RESULT_CANCELED, and both
 * always play the exit animation.
 */
package com.zebra.ichess.util.dailog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class SingleChoiceItemsActivity extends BaseActivity {

	private static final int[] optionViewIds = new int[] { R.id.option0_area,
			R.id.option1_area, R.id.option2_area, R.id.option3_area, };
	private static final int[] optionTextIds = new int[] { R.id.option0_text,
			R.id.option1_text, R.id.option2_text, R.id.option3_text, };
	private static final int[] checkViewIds = new int[] { R.id.check0,
			R.id.check1, R.id.check2, R.id.check3, };
	private TextView titleText;
	private TextView hintText;
	private TextView[] optionTexts;
	private View[] optionViews;
	private View[] checkViews;
	private View cancelView;
	private View confirmView;
	// current selection
	private int selectedIndex;

	/**
	 * Hides all four checks, then shows only the one for index. index must be 0 to 3, otherwise
	 * indexing checkViews throws.
	 */
	private void selectOption(int index) {
		selectedIndex = index;
		for (int i = 0; i < 4; i++) {
			checkViews[i].setVisibility(View.INVISIBLE);
		}
		checkViews[selectedIndex].setVisibility(View.VISIBLE);
	}

	/**
	 * options needs at least four entries or the loop throws. The int index goes under "select"
	 * and the labels under "select0" to "select3".
	 */
	public static void start(Activity activity, int requestCode, String title,
			int selected, String hint, String[] options) {
		Intent launcher = new Intent(activity,
				SingleChoiceItemsActivity.class);
		launcher.putExtra("title", title);
		launcher.putExtra("select", selected);
		launcher.putExtra("hint", hint);
		for (int i = 0; i < 4; i++) {
			launcher.putExtra("select" + i, options[i]);
		}
		activity.startActivityForResult(launcher, requestCode);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_choice);
		titleText = (TextView) findViewById(R.id.title);
		hintText = (TextView) findViewById(R.id.more_hint);
		cancelView = findViewById(R.id.cancel_button);
		confirmView = findViewById(R.id.ok_button);
		checkViews = new View[4];
		optionViews = new View[4];
		optionTexts = new TextView[4];
		for (int i = 0; i < 4; i++) {
			optionTexts[i] = (TextView) findViewById(optionTextIds[i]);
			optionViews[i] = findViewById(optionViewIds[i]);
			checkViews[i] = findViewById(checkViewIds[i]);
		}
	}

	@Override
	protected void initListeners() {
		for (int i = 0; i < 4; i++) {
			optionTexts[i].setText(getIntent().getStringExtra("select" + i));
			// Each area's tag is its index, 0 to 3, which onClick passes to selectOption.
			optionViews[i].setTag(i);
		}
		// A missing "select" extra starts with option 0 checked.
		selectOption(getIntent().getIntExtra("select", 0));
		titleText.setText(getIntent().getStringExtra("title"));
		String hint = getIntent().getStringExtra("hint");
		if (hint != null) {
			hintText.setText(hint);
		}
	}

	@Override
	protected void loadData() {
		for (int i = 0; i < 4; i++) {
			optionViews[i].setOnClickListener(this);
		}
		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		finish();
		// Set after finish, the pair of animations applies to this closing.
		this.overridePendingTransition(R.anim.finish_enter_left_right,
				R.anim.finish_exit_left_right);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_button) {
			this.onBackPressed();
		} else if (v.getId() == R.id.ok_button) {
			Intent data = new Intent();
			// The index is always 0 to 3 here, because selectOption would have thrown on any other
			// value.
			data.putExtra("select", selectedIndex);
			setResult(Activity.RESULT_OK, data);
			finish();
			this.overridePendingTransition(R.anim.finish_enter_left_right,
					R.anim.finish_exit_left_right);
		} else {
			// Only option areas reach here, so the tag is an Integer index.
			selectOption((Integer) v.getTag());
		}
	}

}
