/*
 * Browses the opening book from the standard start position. showPosition draws the current
 * Position, asks OpeningInit.getMoves for its book moves, and fills the list with each move's SAN
 * and its share of the summed weights. A tap plays that move and pushes the previous position onto
 * history. Undo pops the last entry, and start returns to the first one. The adapter is created in
 * initListeners, so that must run before initData calls showPosition. bookMoves must match the
 * adapter rows, since onItemClick turns a row index straight into a move.
 */
package com.zebra.ichess.learn.open;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.widget.board.BoardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening book browser: the board shows the current position and the list its book moves with
 * their share of the weights. Tapping a move plays it; back steps one move back, start returns to
 * the initial position.
 */
public class OpenBookActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private View backButton;
	private TextView titleView;
	private BoardView boardView;
	private View undoButton;
	private View startButton;
	private ListView listView;

	private ArrayAdapter<String> adapter;
	private List<OpeningInit.BookMove> bookMoves = new ArrayList<OpeningInit.BookMove>();
	/** Positions before each played move; the last one is where undo returns to. */
	private final List<Position> history = new ArrayList<Position>();
	private Position position;

	public static void start(Context context) {
		Intent intent = new Intent(context, OpenBookActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.open_book_activity);
		backButton = findViewById(R.id.back_button);
		titleView = (TextView) findViewById(R.id.title_view);
		boardView = (BoardView) findViewById(R.id.boardview);
		undoButton = findViewById(R.id.undo_button);
		startButton = findViewById(R.id.start_button);
		listView = (ListView) findViewById(R.id.list_view);
	}

	@Override
	protected void initListeners() {
		titleView.setText("开局库");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		boardView.setHost(true);
	}

	@Override
	protected void loadData() {
		backButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		position = new Position(MoveNotation.STANDARD);
		showPosition();
	}

	/** Draws the position and lists its book moves, heaviest first as the book stores them. */
	private void showPosition() {
		boardView.setPosition(position);
		// Replaced on every redraw, so row n of the list is always bookMoves[n] of the position
		// shown.
		bookMoves = OpeningInit.getMoves(position);
		int total = 0;
		for (OpeningInit.BookMove m : bookMoves)
			total += m.weight;
		adapter.clear();
		for (OpeningInit.BookMove m : bookMoves) {
			String san = MoveNotation.format(position, m.move, false, false);
			// Integer percentage of the summed weights, e.g. weights 3 and 1 give 75% and 25%, and
			// three weights of 1 give 33% each, so rows may add up to less than 100. A zero total
			// shows 0% instead of dividing by zero.
			adapter.add(san + "    " + (total == 0 ? 0 : m.weight * 100 / total) + "%");
		}
		// This message row lies past the end of bookMoves, so onItemClick ignores taps on it.
		if (bookMoves.isEmpty())
			adapter.add("开局库中没有此局面");
		adapter.notifyDataSetChanged();
		// Both buttons are disabled at the start position, when there is nothing to go back to.
		undoButton.setEnabled(!history.isEmpty());
		startButton.setEnabled(!history.isEmpty());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		if (index >= bookMoves.size())
			return;
		// The move is made on a new Position built from the current one, not on the object just
		// stored in history.
		history.add(position);
		position = new Position(position);
		position.makeMove(bookMoves.get(index).move, new MoveContext());
		showPosition();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.undo_button:
			if (!history.isEmpty()) {
				position = history.remove(history.size() - 1);
				showPosition();
			}
			break;
		case R.id.start_button:
			if (!history.isEmpty()) {
				// The first entry is the position before the first move played, which is the start
				// position.
				position = history.get(0);
				history.clear();
				showPosition();
			}
			break;
		}
	}
}
