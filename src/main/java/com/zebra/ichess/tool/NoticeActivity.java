/*
 * Shows the stored league notices in a list framed by a drawn header and footer, newest first, and
 * lets the user delete one through a one-item menu. initViews binds the views; initListeners
 * builds the header and footer, clears the friend manager's notice flag and loads notices from the
 * database before attaching the adapter; loadData wires the back button. The notices array and the
 * adapter are package-visible so NoticeAdapter and NoticeDeleteListener can read and change them,
 * and each row's delete button routes its click back to this activity's onClick.
 */
package com.zebra.ichess.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.social.friend.FriendManager;

public class NoticeActivity extends BaseActivity {
	private TextView title;
	private ListView listView;
	private View backButton;
	/**
	 * Keyed by a seconds timestamp, which the adapter turns into the shown time and uses as the
	 * delete handle.
	 */
	SparseArray notices;
	/**
	 * Created with the field initializer, so it exists before initListeners hands it to the list.
	 */
	BaseAdapter adapter = new NoticeAdapter(this);

	public static void start(Context context) {
		context.startActivity(new Intent(context, NoticeActivity.class));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.notice_activity);
		title = (TextView) findViewById(R.id.base_title);
		backButton = findViewById(R.id.base_back_button);
		listView = (ListView) findViewById(R.id.base_list_layout);
	}

	@Override
	protected void initListeners() {
		title.setText("联盟公告");
		FriendManager.getInstance().setNoticeSign(false);
		TextView header = new TextView(this);
		// 88 dp converted to pixels through the screen density, e.g. 176 px at density 2.0.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (88 * app.getDisplayMetrics().density));
		header.setLayoutParams(layoutParams);
		header.setGravity(Gravity.CENTER);
		header.setTextSize(24);
		header.setTextColor(getResources().getColor(R.color.st_color));
		header.setText("\n公  告");
		header.setBackgroundResource(R.drawable.top_l);

		// Header and footer are added before setAdapter, which older Android ListView versions
		// require.
		listView.addHeaderView(header);

		View footer = new View(this);
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (50 * app.getDisplayMetrics().density));
		footer.setLayoutParams(layoutParams);
		footer.setBackgroundResource(R.drawable.bottom_l);

		listView.addFooterView(footer);
		// Loaded before setAdapter because the adapter's getCount reads this array as soon as it
		// is attached.
		notices = ChessDatabase.getInstance().loadNotices();
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the back button is a row's delete button, whose tag holds that
		// notice's key.
		if (v.getId() == R.id.base_back_button) {
			onBackPressed();
		} else {
			final int position = (Integer) v.getTag();
			// The menu has a single entry at index 0, which the listener treats as the delete
			// choice.
			new AlertDialog.Builder(this).setItems(new String[] { "删除" }, new NoticeDeleteListener(this, position))
					.show();
		}
	}

}
