/*
 * Plays through a list of wrong puzzles, one board per ViewPager page. It starts with a list of
 * packed puzzle ids and a start index; initListeners builds the pager, swaps in a custom scroller
 * by reflection, loads the start puzzle and selects it. Every page selection restarts the
 * controller from that puzzle, and every position change passes through setPosition, which asks
 * getSolveState whether the moves are wrong, solved or still on track. The action button's Integer
 * tag (-1 wrong, 0 solved, 1 in progress) decides what onClick does, and the share button carries
 * tag 2.
 */
package com.zebra.ichess.learn.puzzle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.game.BoardGameActivity;
import com.zebra.ichess.game.core.GameResult;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.NagUtils;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.tool.gold.DailogGoldPriceActivity;
import com.zebra.ichess.tool.gold.GoldManager;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.util.BoardRenderer;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.widget.board.BoardView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;

public class WrongPuzzleActivity extends BoardGameActivity implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private BoardPagerAdapter2 adapter;
	private WrongPuzzleScroller scroller;
	private TextView titleView;
	private TextView infoView;
	private View shareButton;
	private View backButton;

	/**
	 * Its Integer tag holds the solve state shown: -1 wrong, 0 solved, 1 in progress.
	 */
	Button actionButton;
	private Puzzle currentPuzzle;
	/**
	 * Indexed by page position modulo 4, like boardViews.
	 */
	View[] solvedMarks;
	/**
	 * Indexed by pager position and sized to puzzleIds; initListeners loads only the start entry.
	 */
	Puzzle[] puzzles;
	BoardView[] boardViews;
	/**
	 * Integer ids packed as chapter * 65535 + index by Puzzle.getPuzzleId.
	 */
	ArrayList puzzleIds;
	@SuppressLint("HandlerLeak")
	Handler handler = new WrongPuzzleHandler(this);

	/**
	 * Whether the hint may be shown without paying; set on page selection from the finished flag,
	 * or after a purchase.
	 */
	private boolean unlocked;

	/**
	 * Started for a result; finish later returns the current pager position as the result code.
	 */
	public static void start(Activity activity, final int index, final ArrayList list) {

		Intent starter = new Intent(activity, WrongPuzzleActivity.class);

		starter.putExtra("page", index);
		starter.putIntegerArrayListExtra("list", list);
		activity.startActivityForResult(starter, R.id.REQUEST_WRONGPAGE_ENTER_SINGLERPROBLEM);
	}

	@Override
	protected void initViews() {

		setContentView(R.layout.wrong_puzzle_activity);

		actionButton = (Button) findViewById(R.id.actionButton);
		shareButton = findViewById(R.id.shareButton);
		backButton = findViewById(R.id.backButton);
		titleView = (TextView) findViewById(R.id.titleView);
		infoView = (TextView) findViewById(R.id.infoView);

		super.initViews();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Pending reply and wrong-move messages belong to the previous puzzle and must not reach
		// the new board.
		handler.removeMessages(0);
		handler.removeMessages(1);

		if (boardView != null) {
			// Clears any hint move left on the board being left.
			boardView.showHeaderMove(null);
		}
		boardView = boardViews[position % 4];

		// Returns to the short duration after the next button used 420.
		scroller.setScrollDuration(240);

		currentPuzzle = puzzles[position];

		titleView.setText(currentPuzzle.getLabel());
		infoView.setText(currentPuzzle.getTitle() + " " + getString(currentPuzzle.getGame().whiteToMove ? R.string.Label_White_To_Play
			: R.string.Label_Black_To_Play));

		unlocked = ChessDatabase.getInstance().isPuzzleFinished(currentPuzzle);

		controller.stop();
		// The controller is stopped first, then restarted from the puzzle's starting position.
		controller.newGame(20, 0, currentPuzzle.getGame().toString());
	}

	@Override
	public void setPosition(Position position) {

		super.setPosition(position);

		boolean whiteToMove = currentPuzzle.getGame().whiteToMove;
		// true when the side to move is not the puzzle's side, i.e. the player has just moved
		boolean playerMoved = position.whiteToMove ^ whiteToMove;
		onToggle(!playerMoved);

		// The tag still reflects the state before this move.
		int tag = (Integer) actionButton.getTag();
		int state = getSolveState();

		// State is -1 for a wrong line, 0 for solved, and otherwise the encoded next solution
		// move.
		switch (state) {
			case -1:
				if (playerMoved) {
					// Skipped when the button already carries the wrong tag, so repeated wrong
					// moves send message 1 once.
					if (tag != -1) {
						handler.sendEmptyMessage(1);
					}
					onToggle(true);
				}
				break;
			case 0:
				onToggle(true);
				// Marked solved and persisted only once per puzzle object.
				if (!currentPuzzle.isSolved()) {
					currentPuzzle.setSolved(true);
					ChessDatabase.getInstance().markPuzzleFinished(currentPuzzle);
					solvedMarks[pager.getCurrentItem() % 4].setVisibility(View.VISIBLE);
				}
				if (tag != 0) {
					actionButton.setBackgroundResource(R.drawable.btn_chess_puzzle_toggle_next);
					actionButton.setTag(Integer.valueOf(0));
					// remove is given an int, so the entry at the current index is removed, not a
					// matching id; the cache is rebuilt empty and the puzzle leaves the database
					// wrong list.
					if (AppSettings2.isDeleteEnabled()) {
						puzzleIds.remove(pager.getCurrentItem());
						puzzles = new Puzzle[puzzleIds.size()];
						ChessDatabase.getInstance().deleteWrong(currentPuzzle.getPuzzleId());
						if (puzzleIds.isEmpty()) {
							ChessAppUtils.showLongToastText("错题集一道都没有啦");
							finish();
						} else {
							adapter.notifyDataSetChanged();
							// The same index now holds the following puzzle, so it is selected
							// again by hand.
							onPageSelected(pager.getCurrentItem());
							ChessAppUtils.showLongToastText("你刚刚消灭了一道错题");
						}
					}
				}
				// Solved while the button still showed the wrong state, such as a mate that leaves
				// the stored line.
				if (tag == -1) {
					ChessAppUtils.showLongToastText("你发现了一个新解法！");
				}
				break;
			default:
				// In progress: the hint button looks answered when unlocked, otherwise it offers a
				// paid hint.
				actionButton.setBackgroundResource(unlocked ? R.drawable.btn_chess_puzzle_toggle_answered
					: R.drawable.btn_chess_puzzle_toggle_hint);
				actionButton.setTag(Integer.valueOf(1));
				if (playerMoved) {
					// let the handler play the opponent's reply
					Message message = handler.obtainMessage(0, state, 0);
					handler.sendMessage(message);
				}
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void initListeners() {

		Intent intent = getIntent();

		int startIndex = intent.getIntExtra("page", 0);
		puzzleIds = intent.getIntegerArrayListExtra("list");

		actionButton.setTag(Integer.valueOf(1));
		shareButton.setTag(Integer.valueOf(2));
		shareButton.setVisibility(View.VISIBLE);

		DisplayMetrics dm = app.getDisplayMetrics();

		pager = (ViewPager) findViewById(R.id.boardsViewPager);

		// 8 density-independent pixels converted to pixels.
		final int pageMargin = (int) (dm.density * 8);
		pager.setPageMargin(pageMargin);

		adapter = new BoardPagerAdapter2(this);
		pager.setAdapter(adapter);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pager.getLayoutParams();
		// Height equals the screen width, giving a square board area.
		params.height = dm.widthPixels;
		pager.setLayoutParams(params);

		try {
			// The pager's scroller is a private field, so reflection replaces it; any failure is
			// only printed.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);

			scroller = new WrongPuzzleScroller(this, pager.getContext(), new DecelerateInterpolator());
			scrollerField.set(pager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Unpacks the id: 131080 gives book 2 and index 10.
		int puzzleId = (Integer) puzzleIds.get(startIndex);

		puzzles = new Puzzle[puzzleIds.size()];
		puzzles[startIndex] = BookDbHelper.getInstance().getPuzzleById(puzzleId / 65535, puzzleId % 65535);

		// The page listener is attached later in loadData, so the start page is selected by hand.
		pager.setCurrentItem(startIndex, false);
		onPageSelected(startIndex);

		super.initListeners();
	}

	@Override
	protected void loadData() {

		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		// Attached here, after the start page was selected by hand in initListeners.
		pager.setOnPageChangeListener(this);

		super.loadData();
	}

	/**
	 * Returns 0 when solved, -1 when a played move leaves the solution, and otherwise the 16-bit
	 * code of the next solution move.
	 */
	public int getSolveState() {

		GameResult result = controller.getResult();

		boolean checkmate = false;
		// A mate counts only when the result matches the side that moves first in the puzzle.
		if (result != GameResult.ALIVE) {
			if (currentPuzzle.getGame().whiteToMove && result == GameResult.WHITE_MATE) {
				checkmate = true;
			} else if (!currentPuzzle.getGame().whiteToMove && result == GameResult.BLACK_MATE) {
				checkmate = true;
			}
		}

		LinkedList moves = new LinkedList();
		// Moves are prepended, so the list ends with the move of the current node. The walk up the parents stops at
		// the first node without a move.
		NagUtils node = controller.game.tree.currentNode;
		while (node != null && node.move != null) {
			moves.addFirst(node.move);
			node = node.getParent();
		}

		// Two bytes per move, so 6 bytes hold a 3-ply solution.
		final byte[] solveBytes = currentPuzzle.getMoveBytes();

		// A mate reached within the solution's length counts as solved even if the moves differ.
		if (checkmate && moves.size() <= solveBytes.length / 2) {
			return 0;
		}

		ByteReader reader = ByteReader.wrap(solveBytes);
		// With solution A B C, played A B returns C's code, played A X returns -1, and played A B
		// C falls through to 0.
		for (int i = 0; i < solveBytes.length / 2; ++i) {
			short code = reader.readShort();
			if (i >= moves.size()) {
				// next move of the solution
				return code;
			} else {
				Move received = (Move) moves.get(i);
				if (code != Move.encode(received)) {
					// not the solution
					return -1;
				}
			}
		}
		return 0;
	}

	@Override
	public void finish() {

		// Pending messages are dropped so none touch the board after finishing.
		handler.removeMessages(0);
		handler.removeMessages(1);

		controller.stop();
		setResult(pager.getCurrentItem());
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Acts only on a non-zero result for the answer purchase, and only if GoldManager
		// completes the purchase.
		if (resultCode != 0 && requestCode == R.id.REQUEST_BUY_ANSWER) {

			if (GoldManager.getInstance().buyGood(2)) {
				unlocked = true;

				ChessDatabase.getInstance().markPuzzleFinished(currentPuzzle);

				// Shows the next solution move as the hint.
				int code = getSolveState();
				boardView.showHeaderMove(Move.decode(code));

				actionButton.setBackgroundResource(R.drawable.btn_chess_puzzle_toggle_answered);

			}
		}
	}

	@Override
	public void onClick(View v) {

		final int id = v.getId();

		if (id == R.id.backButton) {
			onBackPressed();
		} else {
			// Taps other than back are ignored while isInteractive is false.
			if (isInteractive()) {

				// The action button carries -1, 0 or 1 and the share button 2.
				final int tag = (Integer) v.getTag();

				switch (tag) {
					case -1:
						// Takes the wrong move back: with the puzzle's side to move again, both the
						// reply and the player's move; otherwise only the player's move.
						if (currentPuzzle.getGame().whiteToMove == controller.isWhiteToMove()) {
							controller.undo(2);
						} else {
							controller.undo(1);
						}
						break;
					case 0: {
						int index = pager.getCurrentItem() + 1;
						if (index < puzzleIds.size()) {
							// A slower scroll for button paging; onPageSelected restores 240.
							scroller.setScrollDuration(420);
							pager.setCurrentItem(index, true);
						} else {

							ChessAppUtils.showLongToastText("没有更多的错题了");

						}
						break;
					}
					case 1:
						// Unlocked shows the next solution move; otherwise the purchase dialog
						// opens with price 1 and returns through onActivityResult.
						if (unlocked) {
							int code = getSolveState();
							boardView.showHeaderMove(Move.decode(code));
						} else {
							DailogGoldPriceActivity.start(this, "解锁答案", currentPuzzle.getLabel() + ' ' + currentPuzzle.getTitle(), 1,
								R.id.REQUEST_BUY_ANSWER);
						}
						break;
					case 2:

						// Shares a card image of the puzzle's start position titled with its
						// label.
						Bitmap bm = BoardRenderer.renderTitledCard(currentPuzzle.getGame(), currentPuzzle.getLabel());

						ChessAppUtils.shareBitmap(bm, currentPuzzle.getLabel() + currentPuzzle.getTitle(), this);

						break;
					default:
						break;
				}
			}
		}
	}

}
