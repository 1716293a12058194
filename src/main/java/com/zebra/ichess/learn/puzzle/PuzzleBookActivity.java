/*
 * Lists the chapters of one puzzle book with a bookmark that the adapter uses as its solved mask.
 * The bookmark is kept in preferences under "BOOKMARK" plus the book index and defaults to 1.
 * initData sends command 201 with the book index. Intents that reach handleIntent for this same
 * book update the bookmark and save it again. onRestart reloads the chapter entities so progress
 * made on puzzle screens shows when the user comes back.
 */
package com.zebra.ichess.learn.puzzle;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.ChessAppUtils;

public class PuzzleBookActivity extends BaseActivity {
	/**
	 * bookmark is passed to the adapter as its solved mask and is persisted per book.
	 */
	int bookIndex, bookmark;
	private ListView list;
	BookEntityAdapter adapter;
	private TextView titleText;
	private View backButton;
	EditText problemNumberInput;
	View filterView;

	public static void start(Context context, int bookIndex) {
		Intent intent = new Intent(context, PuzzleBookActivity.class);
		intent.putExtra("book", bookIndex);
		context.startActivity(intent);
	}

	@Override
	protected void handleIntent(Intent intent) {
		int bookIndex = intent.getIntExtra("book", 0);
		// Intents for another book are ignored, and a missing "mark" extra resets the bookmark to
		// 1.
		if (this.bookIndex == bookIndex) {
			bookmark = intent.getIntExtra("mark", 1);
			adapter.setSolvedMask(bookmark);
			// Remember the bookmark
			application.putInt("BOOKMARK" + bookIndex, bookmark);
			// A negative "cost" extra shows a toast saying the gold is insufficient.
			if (intent.getIntExtra("cost", 0) < 0) {
				ChessAppUtils.showLongToastText("金币不足");
			}
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_puzzlebook);
		titleText = (TextView) findViewById(R.id.header_middle);
		backButton = findViewById(R.id.header_first);
		filterView = findViewById(R.id.searchview_list);
		problemNumberInput = (EditText) findViewById(R.id.puzzlebook_search);
		list = (ListView) findViewById(R.id.booklist_list);
	}

	@Override
	protected void initListeners() {
		bookIndex = getIntent().getIntExtra("book", 0);
		bookmark = application.getIntPref("BOOKMARK" + bookIndex, 1);
		String titles[] = getResources().getStringArray(R.array.Books);
		titleText.setText(titles[bookIndex]);

		BookEntity[] entities = ChessDatabase.getInstance().loadBookEntities(bookIndex);
		adapter = new BookEntityAdapter(this, entities, bookmark);

		// Accepts digits only, for entering a problem number.
		problemNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		problemNumberInput.setHint("题号");
		list.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		CommandSender.sendIntPair(201, bookIndex);
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		problemNumberInput.setOnEditorActionListener(new PageNumberEditorListener(this));
		list.setOnScrollListener(new BookScrollListener(this));
		list.setOnItemClickListener(new BookItemClickListener(this));
		registerAction(BroadcastHelper.searchBookAction);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK, the book index is sent together with the request code of the finished
		// screen.
		if (resultCode == RESULT_OK) {
			CommandSender.sendOptionPair(bookIndex, requestCode);
		}
	}

	@Override
	public void onClick(View view) {
		// Only the back button is given this listener here, so any click goes back.
		onBackPressed();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the chapter entities after another screen, since solved state may have changed.
		BookEntity[] entities = ChessDatabase.getInstance().loadBookEntities(bookIndex);
		adapter.setEntities(entities);
	}
}
