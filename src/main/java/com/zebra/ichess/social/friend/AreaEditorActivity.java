/*
 * Lets the user pick an area in two levels, using one activity class in two modes. The first mode
 * loads city records from BookDbHelper and shows their provinces without duplicates, sorted by
 * Chinese collation. A tap on a province with one city resolves it at once; otherwise it starts a
 * second instance in select mode with that province's sorted cities. The select-mode instance
 * returns the province and city. The first instance then finds the matching record and returns its
 * id as the result code.
 */
package com.zebra.ichess.social.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.base.BaseActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class AreaEditorActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private boolean selectOnly;
	private View backButton;
	/**
	 * ChatRecord rows, filled only in province mode; the code reads the province from getExtra,
	 * the city from getContent and the returned id from getId.
	 */
	private List areas;
	private TextView titleView;

	/**
	 * 修改地区
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, AreaEditorActivity.class);
		// The caller receives the chosen area id as the result code, under request code
		// R.id.contactEdit.
		activity.startActivityForResult(intent, R.id.contactEdit);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_share);
		listView = (ListView) findViewById(R.id.listview);
		titleView = (TextView) findViewById(R.id.txt_title);
		backButton = findViewById(R.id.img_back);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initListeners() {
		selectOnly = getIntent().getBooleanExtra("select", false);
		if (!selectOnly) {
			titleView.setText("选择地区");
			areas = BookDbHelper.getInstance().getCities();
			// The TreeSet removes duplicate provinces, since many city rows share one, and orders
			// them by Chinese collation.
			TreeSet<String> sortCollection = new TreeSet<String>(
					Collator.getInstance(Locale.CHINA));
			for (Object area : areas) {
				ChatRecord record = (ChatRecord) area;
				sortCollection.add(record.getExtra());
			}
			String[] provinces = new String[sortCollection.size()];
			sortCollection.toArray(provinces);
			ArrayAdapter adapter = new ArrayAdapter(this,
					R.layout.list_item_textview, provinces);
			listView.setAdapter(adapter);
		} else {
			titleView.setText(getIntent().getStringExtra("title"));
			ArrayList<String> provinces = getIntent().getStringArrayListExtra(
					"citys");
			ArrayAdapter adapter = new ArrayAdapter(this,
					R.layout.list_item_textview, provinces);
			listView.setAdapter(adapter);
		}

	}

	@Override
	protected void loadData() {
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.scale_in_center, R.anim.fade_out_center);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed city choice ends this screen; backing out of the city list leaves the
		// province list open.
		if (resultCode == RESULT_OK) {
			setSelectedArea(data.getStringExtra("province"),
					data.getStringExtra("city"));
			// super.finish() skips this class's finish override, so the scale and fade transition
			// does not play here.
			super.finish();
		}
	}

	@SuppressWarnings("unchecked")
	private void setSelectedArea(String province, String city) {
		// If no record matches, no result code is set and the caller gets the default
		// RESULT_CANCELED.
		for (Object obj : areas) {
			ChatRecord chatRecord = (ChatRecord) obj;
			if (chatRecord.getExtra().equals(province)
					&& chatRecord.getContent().equals(city)) {
				setResult(chatRecord.getId());
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!selectOnly) {
			String province = listView.getAdapter().getItem(position)
					.toString();
			ArrayList<String> cities = new ArrayList<String>();
			for (Object obj : areas) {
				ChatRecord chatRecord = (ChatRecord) obj;
				if (chatRecord.getExtra().equals(province)) {
					cities.add(chatRecord.getContent());
				}
			}
			// A province with only one city row skips the second screen.
			if (cities.size() == 1) {
				setSelectedArea(province, cities.get(0));
				finish();
			} else {
				Collections.sort(cities,
						Collator.getInstance(Locale.CHINA));
				Intent intent = new Intent(this, AreaEditorActivity.class);
				intent.putExtra("select", true);
				intent.putExtra("title", province);
				intent.putStringArrayListExtra("citys", cities);
				// onActivityResult does not check request code 100; it acts on any RESULT_OK.
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		} else {
			String city = listView.getAdapter().getItem(position)
					.toString();
			Intent data = new Intent();
			data.putExtra("city", city);
			// The province comes back from the title extra, because select mode receives the
			// province under "title".
			data.putExtra("province", getIntent().getStringExtra("title"));
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
