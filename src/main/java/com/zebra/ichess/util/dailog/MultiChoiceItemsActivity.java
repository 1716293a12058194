/*
 * Lets the user tick any of four options and returns the ticks as a bit mask. start passes the
 * title, hint, four labels, the starting mask and an animation flag as extras. initListeners shows
 * those values and tags each option area with its bit. Each click on an option toggles that bit
 * through updateSelection. OK returns the mask, while cancel and back return RESULT_CANCELED, both
 * with the optional exit animation.
 */
package com.zebra.ichess.util.dailog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class MultiChoiceItemsActivity extends BaseActivity {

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
	private int selectedMask;

	/**
	 * Stores the mask and shows check i only when bit i is set. For example, 5 (binary 0101) shows
	 * checks 0 and 2 and hides 1 and 3. Bits above 3 are kept in the mask but never drawn.
	 */
	private void updateSelection(int selected) {
		selectedMask = selected;
		for (int i = 0; i < 4; i++) {
			checkViews[i].setVisibility((selectedMask >> i & 1) != 0 ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	/**
	 * options needs at least four entries or the loop throws. The int mask goes under "select" and
	 * the labels under "select0" to "select3", which are separate keys.
	 */
	public static void start(Activity activity, int requestCode, String title,
			int selected, String hint, String[] options, boolean transition) {
		Intent launcher = new Intent(activity, MultiChoiceItemsActivity.class);
		launcher.putExtra("title", title);
		launcher.putExtra("select", selected);
		launcher.putExtra("hint", hint);
		launcher.putExtra("transition", transition);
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
			// Each area's tag is its bit value, 1, 2, 4 or 8, which onClick XORs into the mask.
			optionViews[i].setTag(1 << i);
		}
		// A missing "select" extra starts with nothing ticked.
		updateSelection(getIntent().getIntExtra("select", 0));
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
		// Set after finish, the pair of animations applies to this closing. It is used only when
		// the caller passed transition true.
		if (getIntent().getBooleanExtra("transition", false)) {
			this.overridePendingTransition(R.anim.finish_enter_left_right,
					R.anim.finish_exit_left_right);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_button) {
			this.onBackPressed();
		} else if (v.getId() == R.id.ok_button) {
			Intent data = new Intent();
			// The mask is returned exactly as ticked; 0 means no option chosen.
			data.putExtra("select", selectedMask);
			setResult(Activity.RESULT_OK, data);
			finish();
			if (getIntent().getBooleanExtra("transition", false)) {
				this.overridePendingTransition(R.anim.finish_enter_left_right,
						R.anim.finish_exit_left_right);
			}
		} else {
			// Only option areas reach here, so the tag is always an Integer. For example, a mask
			// of 5 with option 2 (tag 4) clicked becomes 1, and clicking it again gives 5.
			updateSelection(selectedMask ^ (Integer) v.getTag());
		}
	}

}
