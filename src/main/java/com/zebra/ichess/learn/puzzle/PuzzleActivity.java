/*
 * Shows one chapter's puzzles on a board pager and checks the player's moves against each puzzle's
 * stored solution. initListeners loads the starting puzzle and selects its page. onPageSelected
 * restarts the controller from that puzzle's position. Every position change reaches setPosition,
 * which asks checkMove for a verdict and then marks the puzzle solved, posts handler message 0
 * carrying the reply move, or posts message 1 after a wrong move. The action button's Integer tag
 * holds its current mode, and onClick dispatches on that tag. On finish, the current pager index
 * is returned as the result code.
 */
package com.zebra.ichess.learn.puzzle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.game.BoardGameActivity;
import com.zebra.ichess.game.TaskManager;
import com.zebra.ichess.game.core.GameResult;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.NagUtils;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.tool.gold.DailogGoldPriceActivity;
import com.zebra.ichess.tool.gold.GoldManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.widget.board.BoardView;

import java.lang.reflect.Field;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/** Puzzle solving screen. */
public class PuzzleActivity extends BoardGameActivity implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private DurationScroller pageScroller;
	private TextView titleText;
	private TextView subtitleText;
	private View backButton;
	Button actionButton;
	private ImageView hintImage;

	/**
	 * Four boards are reused across pages, and the page at position p uses boards[p % 4].
	 */
	BoardView[] boards;
	View[] boardIndicators;
	BookEntity book;
	/**
	 * Sized to the chapter's puzzle count. The slot index equals the pager position.
	 */
	Puzzle[] puzzles;
	Puzzle currentPuzzle;
	/**
	 * True when the puzzle was already finished or its answer was bought. It decides whether mode
	 * 1 shows the answer or opens the gold dialog.
	 */
	private boolean unlocked;

	@SuppressLint("HandlerLeak")
	Handler handler = new PuzzleHandler(this);

	public static void start(Activity from, int book, int chapter, int page) {
		Intent intent = new Intent(from, PuzzleActivity.class);
		intent.putExtra("book", book);
		// The chapter travels under the key "type". R.id.puzzle_close is the request code that
		// PuzzlePageActivity matches in onActivityResult.
		intent.putExtra("type", chapter);
		intent.putExtra("page", page);
		from.startActivityForResult(intent, R.id.puzzle_close);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_puzzle);
		actionButton = (Button) findViewById(R.id.puzzle_action);
		hintImage = (ImageView) findViewById(2131296629);
		backButton = findViewById(R.id.header_first);
		titleText = (TextView) findViewById(R.id.header_middle);
		subtitleText = (TextView) findViewById(R.id.puzzle_subtitle);
		pager = (ViewPager) findViewById(R.id.puzzlepage_pager);
		super.initViews();
	}

	@Override
	protected void initListeners() {
		int bookId = getIntent().getIntExtra("book", 0);
		int type = getIntent().getIntExtra("type", 0);
		int page = getIntent().getIntExtra("page", 0);
		book = new BookEntity();
		book.setBook(bookId);
		book.setChapter(type);
		// Button tags: -1 retry, 0 next, 1 answer, 2 share
		actionButton.setTag(Integer.valueOf(1));
		hintImage.setImageResource(R.drawable.zz_hintimage);
		hintImage.setTag(Integer.valueOf(2));
		hintImage.setVisibility(View.VISIBLE);

		DisplayMetrics metrics = application.getDisplayMetrics();
		pager.setPageMargin((int)(8 * metrics.density));
		pager.setAdapter(new BoardPagerAdapter(this));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pager.getLayoutParams();
		params.height = metrics.widthPixels; // make pager height equals width
		pager.setLayoutParams(params);

		// Replace the pager's scroller to control the scroll duration
		try {
			// Replaces ViewPager's private scroller by reflection so that pageScroller.setDuration
			// can set 240 ms on selection and 420 ms for the animated move to the next puzzle.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			pageScroller = new DurationScroller(this,
					pager.getContext(), new DecelerateInterpolator());
			scrollerField.set(pager, pageScroller);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The database id is the chapter's move offset plus the page. For example, offset 120 and
		// page 3 load puzzle 123.
		puzzles = new Puzzle[book.getMoveCount()];
		puzzles[page] = BookDbHelper.getInstance().getPuzzleById(
				book.getBook(), book.getMoveOffset() + page);
		pager.setCurrentItem(page, false);
		// The page-change listener is only attached in loadData, so the first selection is run
		// here by hand.
		onPageSelected(page);

		super.initListeners();
	}

	@Override
	protected void loadData() {
		actionButton.setOnClickListener(this);
		hintImage.setOnClickListener(this);
		backButton.setOnClickListener(this);

		pager.setOnPageChangeListener(this);
		super.loadData();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Drops pending reply (0) and wrong-move (1) messages from the previous puzzle so they
		// cannot act on the new board.
		handler.removeMessages(0);
		handler.removeMessages(1);

		if (boardView != null) {
			// Clears any shown answer move on the board being left.
			boardView.showHeaderMove(null);
		}
		boardView = boards[position % 4];
		pageScroller.setDuration(240);
		currentPuzzle = puzzles[position];
		titleText.setText(book.getTitle());
		subtitleText.setText(currentPuzzle.getTitle() + " "
				+ getString(currentPuzzle.getGame().whiteToMove ? R.string.whiteMove : R.string.blackMove));
		unlocked = ChessDatabase.getInstance().isPuzzleFinished(currentPuzzle);
		controller.stop();
		// Restarts the controller from this puzzle's starting position text.
		controller.newGame(20, 0, currentPuzzle.getGame().toString());
	}

	@Override
	public void setPosition(Position pos) {
		super.setPosition(pos);
		// The side to move at the puzzle's start is the player's side, so computerMove is true
		// whenever the other side is now to move.
		boolean humanWhite = currentPuzzle.getGame().whiteToMove;
		boolean computerMove = humanWhite ^ pos.whiteToMove;
		onToggle(!computerMove);
		int tag = (Integer) actionButton.getTag();

		int result = checkMove();
		switch (result) {
		case 0: // Solved
			onToggle(true);
			if (tag != 0) { // turn to Next
				actionButton.setBackgroundResource(R.drawable.zz_next);
				actionButton.setTag(Integer.valueOf(0));
			}

			// Runs once per puzzle. It stores completion, shows the solved indicator on the board
			// slot, and reports a "Puzzle" event with the book and chapter as JSON.
			if (! currentPuzzle.isSolved()) {
				currentPuzzle.setSolved(true);
				ChessDatabase.getInstance().markPuzzleFinished(currentPuzzle);
				int itemIdx = pager.getCurrentItem() % 4;
				boardIndicators[itemIdx].setVisibility(View.VISIBLE);
				
				try {
					JSONObject finishObj = new JSONObject();
					finishObj.put("book", book.getBook());
					finishObj.put("chapter", book.getChapter());
					TaskManager.getInstance().notifyEvent("Puzzle", finishObj.toString());
					Log.e("json", finishObj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Find another solution?
			if (tag == -1) {
				ChessAppUtils.showLongToastText("你发现了一个新解法！");
			}
			break;

		case -1: // Wrong move
			// Reacts only after the player's own wrong move, when the computer is to move. Message
			// 1 is not sent again while already in retry mode.
			if (computerMove) {
				if (tag != -1) {
					handler.sendEmptyMessage(1);
				}
				onToggle(true);
			}
			break;
		default: // Solution continues with the returned move
			actionButton.setBackgroundResource(unlocked ? R.drawable.zz_answer : R.drawable.zz_giveup);
			actionButton.setTag(Integer.valueOf(1));
			if (computerMove) {
				// arg1 carries the encoded solution reply for the handler to play.
				Message msg = handler.obtainMessage(0, result, 0);
				handler.sendMessage(msg);
			}
			break;
		}
	}

	/**
	 * Compares the played moves with the puzzle solution.
	 * Returns 0 when solved, -1 on a wrong move, otherwise the encoded next solution move.
	 */
	public int checkMove() {
		// A mate delivered by the puzzle's side to move counts as solved if it comes within the
		// solution's length, even off the stored line.
		GameResult result = controller.getResult();
		boolean resultChecked = false; // Human win?
		if (result != GameResult.ALIVE) {
			if (currentPuzzle.getGame().whiteToMove && result == GameResult.WHITE_MATE) {
				resultChecked = true;
			} else if (! currentPuzzle.getGame().whiteToMove && result == GameResult.BLACK_MATE) {
				resultChecked = true;
			}
		}

		LinkedList<Object> moves = new LinkedList<Object>();
		// Walks from the current node up to the root, prepending each move so the list ends up in
		// play order.
		NagUtils m = controller.game.tree.currentNode;
		while (m != null && m.move != null) {
			moves.addFirst(m.move);
			m = m.getParent();
		}
		byte[] puzzleSolution = currentPuzzle.getMoveBytes();

		// The solution holds two bytes per half-move. For example, 6 bytes allow 3 moves, so a
		// mate after 3 or fewer moves returns 0.
		if (resultChecked && moves.size() <= puzzleSolution.length / 2) {
			return 0;
		}

		ByteReader reader = ByteReader.wrap(puzzleSolution);
		// Returns the first stored move not yet played, -1 at the first mismatch, or 0 when every
		// stored move matches. For example, with solution A B C and A B played, it returns C.
		for (int i = 0; i < puzzleSolution.length / 2; i++) {
			short m16 = reader.readShort();
			if (i >= moves.size()) {
				return m16;
			} else if (m16 != Move.encode((Move) moves.get(i))) {
				return -1;
			}
		}
		return 0;
	}

	@Override
	public void finish() {
		handler.removeMessages(0);
		handler.removeMessages(1);
		
        controller.stop();

		int item = pager.getCurrentItem();
		// The puzzle index becomes the result code, and PuzzlePageActivity divides it by 6 to find
		// the page.
		setResult(item);

		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-cancelled result from the gold dialog, request R.id.puzzle_conatct, is
		// handled.
		if (resultCode == RESULT_CANCELED || requestCode != R.id.puzzle_conatct) return;

		// After a successful purchase, the answer stays unlocked for this puzzle, which is
		// recorded as finished, and the next expected move is shown.
		if (GoldManager.getInstance().buyGood(2)) {
			unlocked = true;
			ChessDatabase.getInstance().markPuzzleFinished(currentPuzzle);
			// Show next move
			int move = checkMove();
			boardView.showHeaderMove(Move.decode(move));
			actionButton.setBackgroundResource(R.drawable.zz_answer);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.header_first) {
			onBackPressed();
		} else if (isInteractive()) {
			// Dispatches on the clicked view's tag, so the action button and hint image share this
			// switch.
			switch ((Integer) view.getTag()) {
			case -1: // Try again
				// If it is the player's turn, both the wrong move and the computer's reply are
				// taken back. Otherwise only the player's last move is taken back.
				if (currentPuzzle.getGame().whiteToMove == controller.isWhiteToMove()) {
					controller.undo(2);
				} else {
					controller.undo(1);
				}
				break;
			case 0: // Move to next Puzzle
				int next = pager.getCurrentItem() + 1;
				// The last index is getMoveCount() - 1, and past it a toast is shown instead.
				if (next < book.getMoveCount()) {
					pageScroller.setDuration(420);
					pager.setCurrentItem(next, true);
				} else {
					ChessAppUtils.showLongToastText("已是本节最后一题");
				}
				break;
			case 1: // Show best move
				if (unlocked) {
					int move = checkMove();
					boardView.showHeaderMove(Move.decode(move));
				} else {
					String title = "解锁答案";
					String character = currentPuzzle.getLabel() + " " + currentPuzzle.getTitle();
					int userGold = 1;
					DailogGoldPriceActivity.start(this, title, character, userGold, R.id.puzzle_conatct);
				}
				break;
			case 2: {
				// 棋局分享
				Position pos = currentPuzzle.getGame();
				String caption = book.getTitle();
				ChessAppUtils.sharePuzzle(this, caption, pos, pos.whiteToMove, false,
						currentPuzzle.getMoveBytes());
				break;
			}
			default:
				break;
			}
		}
	}
}
