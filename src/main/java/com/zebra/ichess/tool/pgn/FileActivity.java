/*
 * Shows the PGN files in one folder, whose path arrives as the "path" extra. initListeners builds
 * a FileListAdapter for that path and fills it through an empty filter. loadData hands this
 * activity to the search, scroll, click and long-click listeners. A rename comes back through
 * onActivityResult and is applied to the adapter item at the returned "tag" index.
 */
package com.zebra.ichess.tool.pgn;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.FileUtil;

public class FileActivity extends BaseActivity {

	private TextView titleView;
	private View backView;
	ListView fileList;
	EditText searchEdit;
	View addButton;

	FileListAdapter fileAdapter;
	String tempName;
	private String path;

	public static void start(Context context, String path) {
		Intent intent = new Intent(context, FileActivity.class);
		intent.putExtra("path", path);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_input);
		titleView = (TextView) findViewById(R.id.content_text);
		backView = findViewById(R.id.back_view);
		addButton = findViewById(R.id.add_button);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		fileList = (ListView) findViewById(R.id.input_list);
	}

	@Override
	protected void initListeners() {
		path = getIntent().getStringExtra("path");
		// Every occurrence of the storage prefix is removed, so the title shows the path relative
		// to it.
		titleView.setText(path.replace(FileUtil.sdcard, ""));

		fileAdapter = new FileListAdapter(this, path);
		fileAdapter.filter("");
		fileList.setAdapter(fileAdapter);
	}

	@Override
	protected void loadData() {
		backView.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new FileSearchActionListener(this));
		fileList.setOnScrollListener(new FileScrollListener(this));
		fileList.setOnItemClickListener(new FileItemClickListener(this));
		fileList.setOnItemLongClickListener(new FileItemLongClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning here keeps a cancelled dialog, which may carry no data, from reaching the
		// extras reads below.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 2131296280:
			String name = data.getStringExtra("edit");
			// An empty or null name is refused with a toast saying the name cannot be empty, and
			// the item keeps its old name.
			if (TextUtils.isEmpty(name)) {
				ChessAppUtils.showLongToastText("命名不能为空");
			} else {
				// Without a "tag" extra the index defaults to 0, the first item.
				fileAdapter.renameItem(data.getIntExtra("tag", 0), name);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
