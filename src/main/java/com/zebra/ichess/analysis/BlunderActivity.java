/*
 * Lets the user step through saved blunder positions, one board per ViewPager page, and replay
 * them against the Stockfish engine. The list comes either from a parcelable list in the intent
 * (method 0) or from the database by owner and type (method 1). Selecting a page resets the game
 * controller to that blunder's position. When the user moves, setPosition starts a 1000 ms engine
 * search. onMoveResult then plays the engine's reply, or shows a hint arrow if the search was for
 * the user's own side. lastPosition marks a pending search and blocks clicks until it ends. finish
 * reports the current page index back to the caller as the result code.
 */
package com.zebra.ichess.analysis;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.game.AnalysisReaderActivity;
import com.zebra.ichess.game.BoardGameActivity;
import com.zebra.ichess.game.GameEntity;
import com.zebra.ichess.game.GameListManager;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.game.engine.EngineCallback;
import com.zebra.ichess.game.engine.MoveAnalyzer;
import com.zebra.ichess.game.engine.StockfishEngine;
import com.zebra.ichess.game.engine.UciInfo;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.FileUtil;
import com.zebra.ichess.widget.board.BoardView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 失误局面浏览
 */
public class BlunderActivity extends BoardGameActivity implements ViewPager.OnPageChangeListener, EngineCallback  {

	/**
	 * Null if the reflection swap in initListeners failed; onPageSelected checks for this before
	 * setting a duration.
	 */
	private DurationScroller scroller;
	private ViewPager pager;

	private ImageView refreshButton;
	private View backButton;
	private Button analysisButton;
	
	private TextView titleView;
	private TextView descriptionView;
	
	private BlunderEntity currentBlunder;
	
	private StockfishEngine engine;
	
	/**
	 * Copy of the position whose engine search is pending; non-null blocks clicks and keeps the
	 * same position from being searched twice.
	 */
	private Position lastPosition;
	
	List blunders;
	
	/**
	 * Pages are mapped onto this array by index % 4, so page 6 uses boardViews[2].
	 */
	BoardView[] boardViews;
	
	Handler handler = new RefreshHandler(this);

	/**
	 * Method 0 tells initListeners to take the blunders from this parcelable list rather than the
	 * database.
	 */
	public static void startWithBlunders(Activity context, String title, ArrayList blunders, int index) {
		Intent intent = new Intent(context, BlunderActivity.class);
		intent.putExtra("title", title);
		//1:数据库的
		intent.putExtra("method",  0);
		
		intent.putParcelableArrayListExtra("blunders", blunders);
		
		intent.putExtra("index", index);
		
		context.startActivityForResult(intent, R.id.blunder_request_code);
	}
	
	/**
	 * Method 1 makes initListeners load the blunders of this type for the signed-in user from
	 * ChessDatabase.
	 */
	public static void startByType(Activity context, String title, int type, int index) {
		Intent intent = new Intent(context, BlunderActivity.class);
		intent.putExtra("title", title);
		//1:指定类型
		intent.putExtra("method",  1);
		intent.putExtra("type", type);
		intent.putExtra("index", index);
		
		context.startActivityForResult(intent, R.id.blunder_request_code);
	}
	

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_blunder);
		analysisButton = (Button) findViewById(R.id.blunder_action);
		backButton = findViewById(R.id.actionbar_back_button);
		refreshButton = (ImageView) findViewById(R.id.actionbar_right_button);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		descriptionView = (TextView) findViewById(R.id.blunder_description);
		pager = (ViewPager) findViewById(R.id.data_investigation_viewpager);

		// The superclass hook runs after this class's own views are looked up.
		super.initViews();
	}

	@Override
	protected void initListeners() {
		int index = getIntent().getIntExtra("index", 0);
		
		if (getIntent().getIntExtra("method", 0) == 0) {
			blunders = getIntent().getParcelableArrayListExtra("blunders");
		}else {
			int ownerId = FriendManager.getInstance().getSelfInfo().getUserId();
			int type = getIntent().getIntExtra("type", 0);
			blunders = ChessDatabase.getInstance().loadBlunders(ownerId, type);
		}
		

		engine = StockfishEngine.getInstance();
		
		// index must be inside the list; no bounds check is made.
		currentBlunder = (BlunderEntity) blunders.get(index);

		titleView.setText(getIntent().getStringExtra("title"));
	

		refreshButton.setImageResource(R.drawable.reload);
		refreshButton.setVisibility(View.VISIBLE);

		DisplayMetrics metric = application.getDisplayMetrics();
		
		// Converts 8 dp to pixels, e.g. a density of 2.0 gives a 16 px gap between pages.
		pager.setPageMargin((int)(8 * metric.density)); 
				
		BlunderBoardPagerAdapter dataInvestigationBoardPagerAdapter = new BlunderBoardPagerAdapter(this);
		
		pager.setAdapter(dataInvestigationBoardPagerAdapter);
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pager.getLayoutParams();
		// Height equals screen width, so each page holds a square board.
		layoutParams.height = metric.widthPixels;
		pager.setLayoutParams(layoutParams);
		//设置viewpager翻页时间
		try {
            // Swaps ViewPager's private scroller for a DurationScroller so the swipe duration can
            // be set; if the field lookup fails, the stack trace is printed and the default
            // scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);  
            scroller = new DurationScroller(BlunderActivity.this,pager.getContext(), new DecelerateInterpolator());
            mField.set(pager, scroller);
       } catch(Exception e) {
           e.printStackTrace();
       }  
		
		// Jumps without animation, then loads the blunder directly instead of waiting for a
		// page-change callback.
		pager.setCurrentItem(index, false);
		
		onPageSelected(index);
		
		super.initListeners();
		
		// Posts message 0 to RefreshHandler after 100 ms.
		handler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	protected void loadData() {
		refreshButton.setOnClickListener(this);
		analysisButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		descriptionView.setOnClickListener(this);
		pager.setOnPageChangeListener(this);
		super.loadData();
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		// Set on every start so engine callbacks reach this activity.
		engine.setListener(this);

	}

	@Override
	public void finish() {
		controller.reset();
		engine.detach();
		
		// The result code is the page index, e.g. leaving on page 3 returns resultCode 3 to the
		// caller.
		int index = pager.getCurrentItem();
		setResult(index);
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		if (!interactive) {
			return;
		}
		
		// An engine search is still running, so clicks are ignored until onMoveResult clears
		// lastPosition.
		if (lastPosition != null) {
			return;
		}
		
		switch (v.getId()) {
		case R.id.actionbar_right_button:
			onPageSelected(pager.getCurrentItem());
			break;
		case R.id.blunder_action:
			// Asks the engine for the best move in the current board position; the result shows up
			// as a header arrow in onMoveResult.
			engine.startMoveTime(controller.game.tree.position.toString(), 1000);
			break;
		case R.id.actionbar_back_button:
			this.onBackPressed();
			break;
			
		case R.id.blunder_description:
			GameEntity entity = GameListManager.getInstance().findById(currentBlunder.getGameId());
			
			if (entity != null) {
				String pgn = FileUtil.readGamePgn(entity);
				// Converts the position to a half-move index in the game. For move 10 with white
				// to move this gives 20-2 = 18; with black to move it gives 20-1 = 19.
				int index = currentBlunder.getPosition().fullMoveNumber * 2 - (currentBlunder.getPosition().whiteToMove ? 2 : 1);
				AnalysisReaderActivity.startAtIndex(this, entity.getWhitePlayer() + " - " + entity.getBlackPlayer(),
						FileUtil.gameDir + entity.getId() + ".pgn", pgn,entity.getFlags(), index);
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void setPosition(Position p) {
		super.setPosition(p);
		
		// Same side to move as in the blunder means it is the user's turn; the played blunder move
		// is shown only on the exact blunder position.
		if (currentBlunder.getPosition().whiteToMove == p.whiteToMove) {
			if (p.equals(currentBlunder.getPosition())) {
				boardView.showFooterMove(currentBlunder.getMove());
			}
		}else {
			// The opponent is to move, so the engine replies; a new search starts only when the
			// position differs from the pending one.
			if (!p.equals(lastPosition)) {
				lastPosition = new Position(p);
				engine.startMoveTime(p.toString(), 1000);
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onPageSelected(int index) {
		// The page's board view becomes the one the base class draws on.
		boardView = boardViews[index%4];
		if (scroller != null) {
			// Only affects later page changes; the first jump in initListeners was made without
			// animation.
			scroller.setDuration(240);
		}
		currentBlunder = (BlunderEntity) blunders.get(index);
		descriptionView.setText(Html.fromHtml(String.format("<u>%s</u>", currentBlunder.getComment())));
		controller.reset();
		// Every page change throws away moves made on the previous blunder and restarts from its
		// FEN.
		controller.newGame(20, 0, currentBlunder.getPosition().toString());
	}
	

	@Override
	public void onInfo(UciInfo info) {
	}

	@Override
	public void onMoveResult(Move bestmove, List moves) {
		// Clears the pending mark first, so clicks and new searches work again even if the result
		// is ignored below.
		lastPosition = null;
		UciInfo bestInfo = MoveAnalyzer.pickBestInfo(moves);
		// Results for a board that has since changed, such as after a page switch, are dropped.
		if (bestInfo.matchesBoard(controller.game.tree.position)) {
			// A search for the blunder's own side came from the analysis button and is only shown
			// as a hint; a search for the other side is played as the reply.
			if (currentBlunder.getPosition().whiteToMove == bestInfo.isWhiteToMove()) {
				boardView.showHeaderMove(bestmove);
			}else {
				if (bestmove != null) {
					controller.makeMove(bestmove);
				}
			}
		}
	}
	
}
