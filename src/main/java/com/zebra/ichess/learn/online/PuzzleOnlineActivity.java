/*
 * Runs online tactics training: it asks for a puzzle, decodes each delivered one in handleIntent,
 * and either applies it at once or parks it as pendingPuzzle until the player moves on. After each
 * board change setPosition looks up the played moves in the solution tree, has timerHandler play
 * the program's replies or undo inferior moves, reports the first outcome and saves the state per
 * user. Time is banked into elapsedTime on completion and pause and restarted on resume. Tagging,
 * buying the answer, sharing and voting run through onClick and onActivityResult.
 */
package com.zebra.ichess.learn.online;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.BoardGameActivity;
import com.zebra.ichess.game.core.GameNavigator;
import com.zebra.ichess.game.core.GameOptions;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.tool.gold.DailogGoldPriceActivity;
import com.zebra.ichess.tool.gold.GoldManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

public class PuzzleOnlineActivity extends BoardGameActivity {

	private static FriendManager userInfo = FriendManager.getInstance();

	private TextView titleText;
	private ImageView hintButton;

	TextView timerText;// 计时器

	private TextView ratingText;// 自己的分数
	private TextView scoreText;// 难度
	private TextView accuracyText;// 正确率
	private TextView resultText;// 解题结果

	private TextView goodCountText;
	private TextView badCountText;
	private TextView scoreDeltaText;
	private View backButton;
	private View nextButton;
	private View tagButton;
	private View shareButton;
	private ImageView answerButton;

	private ProgressBar progressBar;

	Puzzle puzzle;// 当前做的题
	private Puzzle pendingPuzzle;// 下一道题
	long startTime;// 题目开始解答的时间
	int elapsedTime;// 从题目开始后已经使用的时间。
	/**
	 * Stored outcome: 0 while unsolved, 1 when the line was completed, 2 when it ended otherwise;
	 * any non-zero value stops the clock and allows moving on.
	 */
	int result;// button显示的结果
	private boolean solved;// 是否已解出
	private boolean bought;// 是否购买了答案
	private boolean waitingPuzzle;// 等待题库

	private long tagMask;// 当前题目的标签
	private Position lastPosition;// 记录上一次的局面

	private int voteState;// 好题烂题投票

	/**
	 * Carries countdown ticks (2), program replies (0) and undos (1); it reads puzzle, result,
	 * startTime and elapsedTime directly.
	 */
	Handler timerHandler = new TimerHandler(this);

	/** 根据题目的结果显示提示 */
	private void showResult(int res) {
		// res picks only text and color; the buttons below follow the fields result, solved and
		// bought, so those must be assigned before this is called.
		switch (res) {
		case 1:
			resultText.setText("解题成功");
			resultText.setTextColor(getResources().getColor(R.color.ntf_r1));
			break;
		case 2:
			resultText.setText("正解");
			resultText.setTextColor(getResources().getColor(R.color.ntf_r1));
			break;
		case 0:
			resultText.setText("No." + puzzle.getNumber());
			resultText.setTextColor(getResources().getColor(R.color.title_gray));
			break;
		case -1:
			resultText.setText("存在更优走法");
			resultText.setTextColor(getResources().getColor(R.color.ntf_r3));
			break;
		case -2:
			resultText.setText("解题失败");
			resultText.setTextColor(getResources().getColor(R.color.ntf_r2));
			break;
		case -3:
			resultText.setText("超时完成");
			resultText.setTextColor(getResources().getColor(R.color.ntf_r2));
			break;
		case -4:
			resultText.setText("错解");
			resultText.setTextColor(getResources().getColor(R.color.ntf_r2));
			break;
		}
		// The hint button loads the next puzzle in onClick, so it is enabled only once an outcome
		// exists.
		if (result == 0) {
			hintButton.setEnabled(false);
			hintButton.setBackgroundResource(R.color.button_disabled);
		} else {
			hintButton.setEnabled(true);
			hintButton.setBackgroundResource(R.color.ntf_r1);
		}
		answerButton.setEnabled(!solved && !bought && result != 0);
	}

	public static void start(Context cx) {
		Intent intent = new Intent(cx, PuzzleOnlineActivity.class);
		cx.startActivity(intent);
	}
	
	

	/** 收到题目后加载 */
	private void onResult(Puzzle p) {
		waitingPuzzle = false;
		pendingPuzzle = null;

		// First puzzle since the activity started: saved per-user state is reused only if its id
		// matches, otherwise the puzzle starts fresh. The locals below shadow the fields and reach
		// them only through applyPuzzle.
		if (puzzle == null) {
			// 从本地恢复上次保存的历史记录
			int id = application.getIntPref(ChessAppUtils.appendUserId("puzzleId"), -1);
			int res = application.getIntPref(ChessAppUtils.appendUserId("puzzleResult"), -1);
			int elapsedTime = application.getIntPref(ChessAppUtils.appendUserId("puzzleTime"), 0);
			byte[] moves = application.getBytes(ChessAppUtils.appendUserId("puzzleMoves"));
			int voteState = application.getIntPref(ChessAppUtils.appendUserId("puzzleEvale"), 0);
			long tagMask = application.getLongPref(ChessAppUtils.appendUserId("puzzleTag"), -1);
			boolean bought = application.getBooleanPref(ChessAppUtils.appendUserId("puzzleBuy"), false);
			if (id == p.getId()) {
				applyPuzzle(p, res, elapsedTime, moves, voteState, tagMask, bought);
			} else {
				applyPuzzle(p, 0, 0, null, 0, p.getTags(), false);
			}
		} else if (p.equals(puzzle)) {
			// 同一道题，重新向服务器报告结果
			if (result != 0) {
				CommandSender.sendValueTriple(puzzle.getId(), result, elapsedTime);
			}
		} else {
			applyPuzzle(p, 0, 0, null, 0, p.getTags(), false);
		}
	}

	private void applyPuzzle(Puzzle p, int result, int time, byte[] moves, int voteState, long tagMask, boolean bougt) {
		// Per-puzzle state is reset before any view is touched, because showResult reads it; a
		// stored result of 1 restores solved.
		elapsedTime = time;
		this.result = result;
		this.puzzle = p;
		this.voteState = voteState;
		this.tagMask = tagMask;
		this.bought = bougt;
		this.solved = result == 1;

		startTime = System.currentTimeMillis();

		scoreText.setText("习题分 " + puzzle.getRating());
		// Integer percent, zero attempts shown as 0: 37 right of 120 gives 3700/120 = 30%.
		accuracyText.setText("正确率 " + (puzzle.getAttempts() == 0 ? 0 : puzzle.getRights() * 100 / puzzle.getAttempts()) + "%");
		goodCountText.setText("好题 " + puzzle.getGoodCount() + " 票");
		badCountText.setText("孬题 " + puzzle.getBadCount() + " 票");
		// Primary progress shows bad votes against the total: with 3 good and 1 bad, max is 4 and
		// progress 1.
		progressBar.setMax(p.getGoodCount() + p.getBadCount());
		progressBar.setSecondaryProgress(p.getGoodCount() + p.getBadCount());
		progressBar.setProgress(p.getBadCount());

		boardView.showHeaderMove(null);
		boardView.showFooterMove(null);
		boardView.setHost(puzzle.isBlackToMove());
		showResult(0);

		// 恢复上次做题的路径
		GameNavigator nav = new GameNavigator(null, 0, 0, 0);
		nav.setStartPosition(puzzle.getPosition());
		if (moves != null && moves.length > 0) {
			ByteReader reader = ByteReader.wrap(moves);
			// Each saved move is a 2-byte short as written by savePuzzleState, so the count is
			// length/2 and an odd trailing byte is ignored.
			for (int i = 0; i < moves.length / 2; i++) {
				nav.addMove(Move.decode(reader.readShort()).toString());
			}
		}
		// The replayed line is handed on as PGN, so the game holds its moves and stands at their end.
		controller.newGame(20, 0, nav.tree.toPgn(new GameOptions()));

		timerHandler.sendEmptyMessage(2);// 同步时间

		if (result != 0) {
			// 如果是从历史记录中恢复的，那么直接将结果报告服务器。
			CommandSender.sendValueTriple(puzzle.getId(), result, elapsedTime);
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_puzzle_online);
		titleText = (TextView) findViewById(R.id.textView1);
		ratingText = (TextView) findViewById(R.id.button0);
		timerText = (TextView) findViewById(R.id.textView10);
		scoreText = (TextView) findViewById(R.id.textView_score);
		accuracyText = (TextView) findViewById(R.id.textView_Accuracy);
		resultText = (TextView) findViewById(R.id.textView3);
		goodCountText = (TextView) findViewById(R.id.textView_goodcount);
		badCountText = (TextView) findViewById(R.id.textView_badcount);
		scoreDeltaText = (TextView) findViewById(R.id.textView_cost);
		backButton = findViewById(R.id.button_Left);
		hintButton = (ImageView) findViewById(R.id.button_hint);
		nextButton = findViewById(R.id.button_next);
		shareButton = findViewById(R.id.button_share);
		tagButton = findViewById(R.id.button_tag);
		answerButton = (ImageView) findViewById(R.id.button_answer);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		super.initViews();

	}

	@Override
	protected void handleIntent(Intent intent) {
		if (intent.getAction().equals(BroadcastHelper.getPuzzleAction)) {
			// Fields are read strictly in sequence: nine varints from id to the bad-vote count,
			// the tag mask as a varlong, the FEN string, then a varint length and that many
			// solution bytes; a change in order misreads everything after it.
			ByteReader reader = ByteReader.wrap(intent.getByteArrayExtra("buffer"));
			Puzzle p = new Puzzle();
			p.setId(reader.readVarInt());
			p.setRating(reader.readVarInt());
			p.setAuthorId(reader.readVarInt());
			p.setNumber(reader.readVarInt());
			p.setRights(reader.readVarInt());
			p.setAttempts(reader.readVarInt());
			p.setAvTime(reader.readVarInt());
			p.setGoodCount(reader.readVarInt());
			p.setBadCount(reader.readVarInt());
			p.setTags(reader.readVarLong());
			p.setPosition(reader.readString());
			p.setSolution(reader.readBytes(reader.readVarInt()));
			// A puzzle arriving while nobody waits replaces any earlier pendingPuzzle and is shown
			// when the hint button is pressed.
			if (waitingPuzzle) {
				onResult(p);
			} else {
				pendingPuzzle = p;
			}
			Log.i("puzzle", p.toString());
		}
		// 答案结果
		else if (intent.getAction().equals(BroadcastHelper.resultPuzzleAction)) {
			// Only a result for the current puzzle counts. The delta is signed (-5, +0, +7); then
			// the command from initData goes out again, and with waitingPuzzle false a puzzle
			// delivered afterwards lands in pendingPuzzle.
			if (intent.getIntExtra("id", 0) == puzzle.getId()) {
				ratingText.setText("" + intent.getIntExtra("score", 0));// 我的积分
				int delta = intent.getIntExtra("add", 0);
				scoreDeltaText.setText(delta < 0 ? ("" + delta) : ("+" + delta));
				CommandSender.sendCommand((byte) 0x85, new byte[] { 2 });
			}
		}
	}

	@Override
	public void setPosition(Position pos) {// 每次下一个子以后调用
		boardView.setPosition(pos);
		// The program plays the side that moves first (see case 0), so when the side to move
		// differs from the start, the move just made is the program's and is shown as the header
		// move.
		if (puzzle.isBlackToMove() == pos.whiteToMove) {
			boardView.showHeaderMove(controller.game.getCurrentMove());
		}
		// Repeat calls with an equal position stop here, so one board change is scored, reported,
		// scheduled and saved once.
		if (pos.equals(lastPosition))
			return;
		lastPosition = pos;

		PuzzleItemClickListener p = puzzle.findSolutionNode(controller.game.moves());
		// 分好几种情况……
		switch (p.status) {
		case 1:
			// 完成
			solved = true;
			onToggle(false);
			// Only the first outcome is scored and reported; replaying a solved line just shows
			// display code 2.
			if (result == 0) {
				result = 1;
				elapsedTime += System.currentTimeMillis() - startTime;
				CommandSender.sendValueTriple(puzzle.getId(), result, elapsedTime);
				// An untagged puzzle has its tag button bounced three times (one run plus two
				// repeats), 6 dp up and back along ArcInterpolator.
				if (puzzle.getTags()==0) {
					Animation trans = new TranslateAnimation(0, 0, 0, -application.getDisplayMetrics().density * 6);
					trans.setDuration(400);
					trans.setRepeatCount(2);
					trans.setInterpolator(new ArcInterpolator(this));
					tagButton.startAnimation(trans);
				}
				// Finishing at or past twice the average time shows the over-time text while
				// result stays 1: with avTime 30000, an elapsedTime of 60000 or more shows -3.
				showResult(puzzle.getAvTime() * 2 <= elapsedTime?-3:1);
			} else {
				showResult(2);
			}
			break;
		case -1:
			// 存在更优走法
			onToggle(false);
			showResult(-1);
			// After 500 ms message 1 undoes the inferior move; input is already off, so nothing is
			// played in between.
			timerHandler.sendEmptyMessageDelayed(1, 500);
			break;
		case -2:
			// 变例已结束
			onToggle(false);
			if (result == 0) {
				// Stored result 2 means the line ended without being completed; its display code
				// is -2, not 2.
				result = 2;
				elapsedTime += System.currentTimeMillis() - startTime;
				CommandSender.sendValueTriple(puzzle.getId(), result, elapsedTime);
				showResult(-2);
			} else {
				// 在打完变例之后，用户点击悔棋，然后观察对手走法。
				showResult(-4);
			}
			break;
		case 0:
			// The program plays whenever the side to move equals the start position's side to
			// move: the node's move goes out as message 0 after 500 ms with input off.
			if (puzzle.isBlackToMove() != pos.whiteToMove) {
				onToggle(false);
				Message message = timerHandler.obtainMessage(0, p.getMove());
				timerHandler.sendMessageDelayed(message, 500);
			} else {
				// On the player's turn input is on, and after buying, the node's hint move is
				// drawn as the footer move.
				onToggle(true);
				if (bought) {
					boardView.showHeaderMove(null);
					boardView.showFooterMove(p.getHintMove());
				}
			}
			showResult(0);
			break;
		}
		// Saved after each new position, so the next first delivery of this puzzle in onResult
		// restores it.
		savePuzzleState();
	}

	@Override
	protected void initListeners() {
		titleText.setText("战术训练");
		timerText.setTypeface(application.getTimerTypeface());
		ratingText.setText("" + userInfo.getSelfInfo().getPuzzle());
		hintButton.setEnabled(false);
		onToggle(false);
	}

	@Override
	protected void initData() {
		waitingPuzzle = true;
		// waitingPuzzle is set first, so the next delivered puzzle is applied at once instead of
		// parked.
		CommandSender.sendCommand((byte) 0x85, new byte[] { 2 });
	}

	@Override
	protected void loadData() {
		super.loadData();
		backButton.setOnClickListener(this);
		hintButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		answerButton.setOnClickListener(this);
		goodCountText.setOnClickListener(this);
		badCountText.setOnClickListener(this);
		goodCountText.setOnClickListener(this);
		badCountText.setOnClickListener(this);
		tagButton.setOnClickListener(this);
		registerAction(BroadcastHelper.getPuzzleAction);
		registerAction(BroadcastHelper.resultPuzzleAction);
	}

	public void savePuzzleState() {
		if (puzzle == null)
			return;
		// Every key goes through appendUserId, so each user keeps a separate saved puzzle.
		application.putInt(ChessAppUtils.appendUserId("puzzleId"), puzzle.getId());
		application.putInt(ChessAppUtils.appendUserId("puzzleResult"), result);
		// Only the time already banked into elapsedTime is saved.
		application.putInt(ChessAppUtils.appendUserId("puzzleTime"), elapsedTime);
		ByteWriter writer = ByteWriter.create();
		// Moves are written as 2-byte encoded shorts, the layout applyPuzzle reads back.
		for (Move move : controller.game.moves()) {
			writer.writeShort(Move.encode(move));
		}
		application.putBytes(ChessAppUtils.appendUserId("puzzleMoves"), writer.toByteArray());
		application.putInt(ChessAppUtils.appendUserId("puzzleEvale"), voteState);
		application.putLong(ChessAppUtils.appendUserId("puzzleTag"), tagMask);
		application.putBoolean(ChessAppUtils.appendUserId("puzzleBuy"), bought);
	}

	@Override
	protected void onActivityResult(int resultCode, int resultType, Intent data) {
		super.onActivityResult(resultCode, resultType, data);
		// resultCode holds the request code given to startActivityForResult and resultType the
		// RESULT_ value; a cancel returns before data is read.
		if (resultType == RESULT_CANCELED)
			return;
		switch (resultCode) {
		case R.id.intent_tag:
			final long tag = data.getLongExtra("tag", 0);
			if (tagMask != tag) {
				// tagMask is reset to the puzzle's own mask to compute the change: from 0b0110 to
				// 0b0011, add is 0b0001 and del is 0b0100. Only a solver sends it, but the chosen
				// mask is kept either way.
				tagMask = puzzle.getTags();
				if (solved && tagMask != tag) {
					long add = tag ^ (tagMask & tag);
					long del = tagMask ^ (tagMask & tag);
					CommandSender.sendRangeRequest(puzzle.getId(), add, del);
				}
				tagMask = tag;
			}
			break;

		case R.id.intent_buy:
			// After a successful purchase every move is taken back and the controller reset, but
			// only once an outcome exists or input is on.
			if (GoldManager.getInstance().buyGood(2)) {
				bought = true;
				if (result != 0 || isInteractive()) {
					// 显示出路径上的移动箭头
					while (controller.game.getCurrentMove() != null) {
						controller.game.goBack();
					}
					controller.reset();
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Back works at any time; with no puzzle yet, every other button only re-sends the command
		// from initData.
		if (v.getId() == R.id.button_Left) {
			onBackPressed();
			return;
		}
		if (puzzle == null) {
			CommandSender.sendCommand((byte) 0x85, new byte[] { 2 });
			return;
		}

		switch (v.getId()) {
		case R.id.button_hint:
			// Moving on needs an outcome; a parked pendingPuzzle is shown at once, otherwise the
			// activity waits for the next delivery.
			if (result != 0) {
				scoreDeltaText.setText("");
				if (pendingPuzzle != null) {
					onResult(pendingPuzzle);
				} else {
					waitingPuzzle = true;
					CommandSender.sendCommand((byte) 0x85, new byte[] { 2 });
				}
			}
			break;
		case R.id.button_answer:
			if (!solved && !bought && result != 0) {
				DailogGoldPriceActivity.start(this, "解锁答案", "No." + puzzle.getNumber(), 1, R.id.intent_buy);
			}
			break;
		case R.id.button_next:
			PuzzleItemClickListener p = puzzle.findSolutionNode(controller.game.moves());
			// Rewinding is allowed when input is on or the line is finished, status -2 or 1.
			if (isInteractive() || p.status == -2 || p.status == 1) {
				// 显示出路径上的移动箭头
				while (controller.game.getCurrentMove() != null) {
					controller.game.goBack();
				}
				controller.reset();
			}
			break;
		case R.id.button_share:
			Position pos = puzzle.getPosition();
			// The flag passed is true when black is to move in the start position, followed by the
			// serialized solution tree.
			ChessAppUtils.sharePuzzle(this, "战术训练", pos, !pos.whiteToMove, true, puzzle.getSolution().toBytes());
			break;

		case R.id.button_tag:
			DailogTagActivity.start(this, tagMask);
			break;
		case R.id.textView_goodcount:
			// A vote is taken only while voteState is 0, and counts and bar are raised by one
			// locally: a good vote lifts the bar's max and secondary, a bad vote its progress too;
			// the server gets 1 for good, 0 for bad.
			if (voteState == 0) {
				voteState = 1;// 好题
				goodCountText.setText("好题 " + (puzzle.getGoodCount() + 1) + " 票");
				progressBar.setMax(puzzle.getGoodCount() + puzzle.getBadCount() + 1);
				progressBar.setSecondaryProgress(puzzle.getGoodCount() + puzzle.getBadCount() + 1);
				CommandSender.sendSubsetPair(puzzle.getId(), 1);
			}

			break;
		case R.id.textView_badcount:
			if (puzzle != null && voteState == 0) {
				voteState = 2;// 烂题
				badCountText.setText("孬题 " + (puzzle.getBadCount() + 1) + " 票");
				progressBar.setMax(puzzle.getGoodCount() + puzzle.getBadCount() + 1);
				progressBar.setSecondaryProgress(puzzle.getGoodCount() + puzzle.getBadCount() + 1);
				progressBar.setProgress(puzzle.getBadCount() + 1);
				CommandSender.sendSubsetPair(puzzle.getId(), 0);
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Pending replies, undos and ticks are dropped first, so none reaches the activity after
		// it is destroyed.
		timerHandler.removeCallbacksAndMessages(null);
		savePuzzleState();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// While unsolved, the running stretch is banked and ticks stop, so time spent paused is
		// not counted.
		if (result == 0) {
			elapsedTime += System.currentTimeMillis() - startTime;
			timerHandler.removeMessages(2);
		}
		savePuzzleState();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (result == 0) {
			startTime = System.currentTimeMillis();
			timerHandler.sendEmptyMessage(2);
		}
		super.onResume();
	}

}
