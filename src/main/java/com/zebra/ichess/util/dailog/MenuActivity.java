/*
 * Shows a dialog-style menu with a title, up to four option buttons and a cancel button, and
 * returns which one was picked. A caller launches it through start, which packs the labels into
 * intent extras. initViews binds the views, initListeners fills them from the extras, and loadData
 * routes their clicks to onClick. onClick sets the result and closes the activity. initListeners
 * reads views that initViews assigns, so initViews has to run before it.
 */
package com.zebra.ichess.util.dailog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;

public class MenuActivity extends BaseActivity {

	private TextView titleView;
	private Button option0Button;
	private Button option1Button;
	private Button option2Button;
	private Button option3Button;
	private Button cancelButton;

	/**
	 * The four labels are stored under the extras menu0 to menu3, one lower than the parameter
	 * names. A null label is simply absent when initListeners reads it back.
	 */
	public static void start(Activity activity, int requestCode, String title,
			String menu1, String menu2, String menu3, String menu4) {
		Intent launcher = new Intent(activity, MenuActivity.class);
		launcher.putExtra("title", title);
		launcher.putExtra("menu0", menu1);
		launcher.putExtra("menu1", menu2);
		launcher.putExtra("menu2", menu3);
		launcher.putExtra("menu3", menu4);
		activity.startActivityForResult(launcher, requestCode);
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.activity_menu);
		// Makes the dialog window as wide as the screen while its height follows the content.
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		option0Button = (Button) findViewById(R.id.option0);
		option1Button = (Button) findViewById(R.id.option1);
		option2Button = (Button) findViewById(R.id.option2);
		option3Button = (Button) findViewById(R.id.option3);
		cancelButton = (Button) findViewById(R.id.cancel);
		titleView = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void initListeners() {
		String title = this.getIntent().getStringExtra("title");
		String option0 = this.getIntent().getStringExtra("menu0");
		String option1 = this.getIntent().getStringExtra("menu1");
		String option2 = this.getIntent().getStringExtra("menu2");
		String option3 = this.getIntent().getStringExtra("menu3");
		// A null title keeps the layout's own text. Each non-null option sets its button's text
		// and makes it visible, so with only menu1 and menu2 given, just option0 and option1 are
		// shown.
		if (title != null) {
			titleView.setText(title);
		}
		if (option0 != null) {
			option0Button.setText(option0);
			option0Button.setVisibility(View.VISIBLE);
		}
		if (option1 != null) {
			option1Button.setText(option1);
			option1Button.setVisibility(View.VISIBLE);
		}
		if (option2 != null) {
			option2Button.setText(option2);
			option2Button.setVisibility(View.VISIBLE);
		}
		if (option3 != null) {
			option3Button.setText(option3);
			option3Button.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadData() {
		// The activity itself is the click listener, so clicks on these five views reach onClick.
		option0Button.setOnClickListener(this);
		option1Button.setOnClickListener(this);
		option2Button.setOnClickListener(this);
		option3Button.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent data = null;
		switch (v.getId()) {
		case R.id.option0: {
			data = new Intent();
			// The result carries the clicked button's resource id under "id", so the caller
			// compares it with R.id.option0 to R.id.option3 rather than with a 0-based index.
			data.putExtra("id", R.id.option0);
			setResult(Activity.RESULT_OK, data);
		}
			break;
		case R.id.option1: {
			data = new Intent();
			data.putExtra("id", R.id.option1);
			setResult(Activity.RESULT_OK, data);
		}
			break;
		case R.id.option2: {
			data = new Intent();
			data.putExtra("id", R.id.option2);
			setResult(Activity.RESULT_OK, data);
		}
			break;
		case R.id.option3: {
			data = new Intent();
			data.putExtra("id", R.id.option3);
			setResult(Activity.RESULT_OK, data);
		}
			break;
		case R.id.cancel: {
			// Cancel reports RESULT_CANCELED with no data intent, so the caller gets no "id".
			setResult(Activity.RESULT_CANCELED);
		}
			break;
		}
		// Whichever of the five views was clicked, the menu closes once its result is set.
		finish();
	}

}
