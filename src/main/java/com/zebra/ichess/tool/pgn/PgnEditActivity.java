/*
 * Edits one PGN game. The "pgn" extra is loaded into a GameNavigator with comments, NAGs and
 * variations enabled, and PgnTextBuilder renders the move text shown in commentView. Board taps
 * add moves through applyMove. Deleting, header and comment edits and the save prompt each go
 * through a dialog activity whose reply is handled in onActivityResult. After any change to the
 * tree, refreshPgn re-renders the text and resyncs the board. Saving returns the serialized PGN
 * under "pgn".
 */
package com.zebra.ichess.tool.pgn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Layout;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.GameNavigator;
import com.zebra.ichess.game.core.GameOptions;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveGenerator;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.MoveRecord;
import com.zebra.ichess.game.core.NagUtils;
import com.zebra.ichess.game.core.PieceRules;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.dailog.DailogAskActivity;
import com.zebra.ichess.util.dailog.DailogChessHeadersActivity;
import com.zebra.ichess.util.dailog.DailogChessMoveActivity;
import com.zebra.ichess.util.dailog.DailogChessUpActivity;
import com.zebra.ichess.widget.board.BoardView;
import com.zebra.ichess.widget.listener.OnToggleListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * 修改棋谱
 */
public class PgnEditActivity extends BaseActivity implements PositionListener, OnToggleListener {

	private TextView titleView;
	private View backView;
	private View saveView;
	private TextView commentView;
	private ScrollView commentScroll;
	private View deleteButton;
	private ImageView prevButton;
	private ImageView nextButton;
	private View headersButton;
	private View commentButton;

	public static void start(Activity context, boolean isHost, String pgn) {
		Intent intent = new Intent(context, PgnEditActivity.class);
		intent.putExtra("host", isHost);
		intent.putExtra("pgn", pgn);
		context.startActivityForResult(intent, 2131296291);
	}

	boolean isHost;
	boolean isBoardFlipped;
	private String originalPgn;
	BoardView boardView;
	GameNavigator game;
	private GameOptions gameOptions;
	private PgnTextBuilder presenter;

	/**
	 * Passing true sizes the board to a square three fifths of the screen width, and false lets it
	 * wrap its content. On a 1080-pixel-wide screen, true gives 648 by 648.
	 */
	void setBoardFullWidth(boolean isFlipped) {
		isBoardFlipped = isFlipped;
		int size;
		if (isFlipped) {
			size = application.getDisplayMetrics2().widthPixels * 3 / 5;
		} else {
			size = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		boardView.getLayoutParams().width = size;
		boardView.getLayoutParams().height = size;
		boardView.setLayoutParams(boardView.getLayoutParams());
		boardView.showHeaderMove(null);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_editor);
		titleView = (TextView) findViewById(R.id.content_text);
		backView = findViewById(R.id.back_view);
		boardView = (BoardView) findViewById(R.id.board_view);
		saveView = findViewById(R.id.save_view);
		commentView = (TextView) findViewById(R.id.comment_text);
		commentScroll = (ScrollView) findViewById(R.id.comment_scroll);
		deleteButton = findViewById(R.id.game_button);
		headersButton = findViewById(R.id.headers_button);
		commentButton = findViewById(R.id.comment_button);
		prevButton = (ImageView) findViewById(R.id.prev_button);
		nextButton = (ImageView) findViewById(R.id.next_button);
	}

	@Override
	protected void initListeners() {
		titleView.setText("编辑");

		isHost = getIntent().getBooleanExtra("host", true);
		boardView.setHost(isHost);

		gameOptions = new GameOptions();
		gameOptions.export.comments = true;
		gameOptions.export.nags = true;
		gameOptions.export.variations = true;
		gameOptions.export.comments = true;
		gameOptions.display.nags = true;
		gameOptions.display.comments = true;
		gameOptions.display.variations = true;
		gameOptions.input.comments = true;
		gameOptions.input.nags = true;
		gameOptions.input.variations = true;
		presenter = new PgnTextBuilder(this, gameOptions);
		game = new GameNavigator(presenter, 0, 0, 0);
		game.setNotifyChanges(false);
		try {
			game.loadPgn(getIntent().getStringExtra("pgn"), gameOptions);
		} catch (FenException pe) {
			pe.printStackTrace();
			ChessAppUtils.showLongToastText("pgn格式错误");
			finish();
		}
		// The snapshot comes from the loaded tree rather than the raw extra, so onBackPressed
		// compares two strings serialized with the same options and formatting alone never counts
		// as an edit.
		originalPgn = game.tree.toPgn(gameOptions);

		commentView.setFocusable(false);
		// The move text takes no focus, and LinkMovementMethod lets clickable spans in it receive
		// taps.
		commentView.setMovementMethod(LinkMovementMethod.getInstance());
		refreshPgn();

		setBoardFullWidth(true);
	}

	@Override
	protected void loadData() {
		backView.setOnClickListener(this);
		saveView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		headersButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		prevButton.setOnLongClickListener(longClickListener);
		nextButton.setOnLongClickListener(longClickListener);
		boardView.setOnChessClickListener(chessClickListener);
		boardView.setOnTouchListener(new PgnHostToggleDialog(this, this));
	}

	/**
	 * Rendering starts from an empty builder each time. onPositionChanged then reselects the
	 * current node so the board, highlight and buttons match the new text.
	 */
	public void refreshPgn() {
		presenter.reset();
		game.tree.render(gameOptions, presenter);
		onPositionChanged(game.tree.currentNode);
	}

	@Override
	public void onPositionChanged(final NagUtils position) {
		// The tree is moved to the node first, so the position, current move and hasNextMove read
		// below all refer to it.
		game.tree.goToNode(position);
		boardView.setSelection(-1, null);
		boardView.setPosition(new Position(game.tree.position));
		boardView.showHeaderMove(game.getCurrentMove());
		presenter.selectMove(position);

		commentView.setText(presenter.getText());
		// getLayout is null until the view has been laid out, and in that case scrolling is
		// skipped.
		Layout layout = commentView.getLayout();
		if (layout != null) {
			// 让当前走着所在的行保持在可见范围内
			final int lineTop = layout.getLineForOffset(presenter.getSelectedStart()) * commentView.getLineHeight();
			final int scrollY = commentScroll.getScrollY();
			final int limit = commentScroll.getHeight() - commentView.getLineHeight();
			if (lineTop - scrollY > limit) {
				commentScroll.smoothScrollTo(0, lineTop - limit / 2);
			} else if (lineTop < scrollY) {
				commentScroll.smoothScrollTo(0, lineTop);
			}
		}

		prevButton.setEnabled(game.getCurrentMove() != null);
		nextButton.setEnabled(game.hasNextMove());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case matches the request code the dialog was started with: tool2_button is the
		// delete confirmation and title_view is the save prompt.
		switch (requestCode) {
		case 2131296277:
			if (resultCode == Activity.RESULT_OK) {
				Move repLymove = Move.decode(data.getIntExtra("move", 0));
				// The reply carries an int-encoded move, which is checked against the generated
				// moves again and animated only if it is added.
				if (applyMove(repLymove)) {
					boardView.setSelection(-1, null);
					boardView.animateMove(this, repLymove, moveHandler, 1, 0);
				}
			}
			break;
		case R.id.tool2_button:
			if (resultCode == Activity.RESULT_OK) {
				game.deleteMove();
				refreshPgn();
			}
			break;
		case R.id.board_container:
			if (resultCode == Activity.RESULT_OK) {
				// Only these six tags are taken from the reply, and a missing extra is stored as
				// null.
				TreeMap dis = new TreeMap();
				dis.put("Event", data.getStringExtra("Event"));
				dis.put("Site", data.getStringExtra("Site"));
				dis.put("Date", data.getStringExtra("Date"));
				dis.put("Round", data.getStringExtra("Round"));
				dis.put("White", data.getStringExtra("White"));
				dis.put("Black", data.getStringExtra("Black"));
				game.tree.setTags(dis);
				refreshPgn();
			}
			break;
		case R.id.comment_view:
			if (resultCode == Activity.RESULT_OK) {
				int nag = data.getIntExtra("nag", 0);
				String comment = data.getStringExtra("comment");
				// The comment and NAG are applied together to the current move. A missing "nag"
				// extra gives 0.
				MoveRecord changes = new MoveRecord();
				changes.comment = comment;
				changes.nag = nag;
				game.tree.setMoveInfo(changes);
				refreshPgn();
			}
			break;
		case R.id.title_view:
			if (resultCode == Activity.RESULT_OK) {
				// Any answer other than OK closes the editor without setting a result, so the
				// edits are dropped.
				Intent intent = new Intent();
				intent.putExtra("pgn", game.tree.toPgn(gameOptions));
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		String pgn = game.tree.toPgn(gameOptions);
		// Unchanged text closes at once. Otherwise the prompt's answer arrives in onActivityResult
		// under title_view.
		if (originalPgn.equals(pgn)) {
			finish();
		} else {
			DailogAskActivity.start(this, R.id.title_view, "提醒", "是否保存修改？", "保存");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			onBackPressed();
			break;
		case R.id.save_view:
			Intent intent = new Intent();
			intent.putExtra("pgn", game.tree.toPgn(gameOptions));
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.prev_button:
			goBack();
			break;
		case R.id.next_button:
			goForward();
			break;
		case R.id.game_button:
			DailogAskActivity.start(this, R.id.tool2_button, "提示", "你确定要删除该步及其后走着？");
			break;
		case R.id.headers_button:
			TreeMap tagPairs = new TreeMap();
			game.tree.getHeaders(tagPairs);
			DailogChessHeadersActivity.start(this, tagPairs);
			break;
		case R.id.comment_button:
			// Without a move at the current node there is nothing to attach a comment to, so a
			// toast asks the user to pick one first.
			if (game.tree.currentNode.move == null) {
				ChessAppUtils.showLongToastText("请先选取需要添加注释的走着");
				break;
			}
			DailogChessMoveActivity.start(this, game.tree.getMoveInfo());
			break;
		default:
			break;
		}
	}

	@Override
	public void onToggle(boolean isFlipped) {
	}

	/**
	 * Looks for a generated move with the same from and to squares. If that move promotes and the
	 * input names no piece, the promotion dialog opens and false is returned without adding
	 * anything. A matching promotion is formatted as SAN for the current position and added. With
	 * no match, the from square is animated and false is returned.
	 */
	final boolean applyMove(Move input) {
		boolean applied = false;
		Position pos = game.getPosition();
		ArrayList<Move> sanMoves = MoveGenerator.instance.generateMoves(pos);
		int promotion = input.promotion;
		for (Move actual : sanMoves) {
			if (actual.from == input.from && actual.to == input.to) {
				if ((actual.promotion != 0) && (promotion == 0)) {
					// 需要先选择升变的棋子
					openMoveDialog(input);
					return false;
				}
				if (actual.promotion == promotion) {
					applied = true;
					String sanMove = MoveNotation.format(pos, actual, false, false);
					game.addMove(sanMove);
					break;
				}
			}
		}
		if (!applied) {
			boardView.animateSquare(input.from);
		}
		return applied;
	}

	public void openMoveDialog(Move input) {
		DailogChessUpActivity.start(this, game.getPosition().whiteToMove, input);
	}

	public View.OnClickListener chessClickListener = new PgnEditClickListener(this);
	View.OnLongClickListener longClickListener = new PgnEditLongClickListener(this);

	/**
	 * Highlights the destination squares of the piece on start. An empty square (0) does nothing.
	 * A piece of the side not to move, or one with no generated moves, gets the square animation
	 * instead.
	 */
	void showMoves(int start) {
		int piece = game.getPosition().getPiece(start);
		if (piece == 0) {
			return;
		}
		if (PieceRules.colorOf(piece) != game.getPosition().whiteToMove) {
			boardView.animateSquare(start);
			return;
		}

		ArrayList ends = new ArrayList();
		ArrayList moves = MoveGenerator.instance.generateMoves(game.getPosition());
		for (Iterator s = moves.iterator(); s.hasNext();) {
			Move move = (Move) s.next();
			if (move.from == start) {
				ends.add(move.to);
			}
		}

		if (ends.isEmpty()) {
			boardView.animateSquare(start);
		} else {
			boardView.setSelection(start, ends);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler moveHandler = new PgnEditHandler(this);

	private void goBack() {
		// The move is read before goBack so the animation uses the move being left.
		Move move = game.getCurrentMove();
		if (move != null) {
			moveHandler.removeMessages(0);
			onPositionChanged(game.tree.currentNode);
			game.goBack();
			boardView.showHeaderMove(null);
			boardView.animateMove(this, move, moveHandler, 3, 0);
		}
	}

	private void goForward() {
		if (game.hasNextMove()) {
			moveHandler.removeMessages(0);
			onPositionChanged(game.tree.currentNode);
			game.goForward();
			// Here the step happens before the animation, so the animated move is the one just
			// entered.
			boardView.animateMove(this, game.getCurrentMove(), moveHandler, 0, 0);
		}
	}

}
