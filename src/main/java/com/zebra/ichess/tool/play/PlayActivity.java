/*
 * Local chess screen where each side is a human (level 0) or the Stockfish engine at levels 1 to
 * 11. Settings come from the launchFromPgn extras ("open" mode) or from the preferences onDestroy
 * saves, and setupGame resets the controller and starts the game. During play, animateMove sets
 * the engine's skill for the side to move and onMoveResult plays the engine's move. onResult shows
 * the outcome and reports games that are not open and pit a human against the engine to
 * TaskManager. Settings that DailogNewGameActivity returns under R.id.action_playchess restart the
 * game through onActivityResult.
 */
package com.zebra.ichess.tool.play;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.game.BoardGameActivity;
import com.zebra.ichess.game.TaskManager;
import com.zebra.ichess.game.core.GameResult;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.game.engine.EngineCallback;
import com.zebra.ichess.game.engine.MoveAnalyzer;
import com.zebra.ichess.game.engine.StockfishEngine;
import com.zebra.ichess.game.engine.UciInfo;
import com.zebra.ichess.tool.set.AppSettings2;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单机对战
 */
public class PlayActivity extends BoardGameActivity implements EngineCallback {

    /**
     * Display names by level: index 0 labels a human side and 1 to 11 the engine levels. They feed
     * the board labels and the PGN player headers.
     */
    private static final String[] engineNames = new String[]{"玩家", "引擎I", "引擎II", "引擎III", "引擎IV",
            "引擎V", "引擎VI", "引擎VII", "引擎VIII", "引擎IX", "引擎X", "引擎MAX"};

    /**
     * Same meanings as in DailogNewGameActivity: a game type, and a level per side where 0 means a
     * human.
     */
    int gameType;
    int whiteLevel;
    int blackLevel;

    private TextView flipLabel;
    private TextView bottomLabel;
    private View anchorView;
    private View backButton;
    private View menuButton;
    private View prevMoveButton;
    private View nextMoveButton;

    /**
     * True when the activity was started by launchFromPgn. Such games are not saved to preferences
     * on destroy and are not reported when they end.
     */
    private boolean isOpen;

    private void setupGame(int type, int white, int black, String fen) {
        int computerMode;

        controller.reset();

        // Maps the two levels to the controller mode: 0 when both sides are human, 1 when only
        // black is the engine, 2 when only white is the engine, 3 when both are engines.
        if (white == 0) {
            computerMode = black == 0 ? 0 : 1;
        } else {
            computerMode = black == 0 ? 2 : 3;
        }

        // isPlayerOnBottom is false only in mode 2, which swaps the labels. For example, white 0
        // and black 3 give mode 1, bottom label engineNames[0] and top label engineNames[3].
        final boolean isPlayerOnBottom = computerMode != 2;

        boardView.setHost(isPlayerOnBottom);

        flipLabel.setText(engineNames[isPlayerOnBottom ? black : white]);
        bottomLabel.setText(engineNames[isPlayerOnBottom ? white : black]);
        // Clears any rotation left by the flip toggle in onClick.
        flipLabel.setRotation(0);

        // Type 2 draws pieces with the blind typeface; other types use the skin typeface.
        Typeface fs = type == 2 ? application.getBlindTypeface() : AppSettings2.getSkinTypeface();
        boardView.setFonts(fs, fs);

        // A type 1 game started without a position gets a Chess960 start generated from the
        // current time.
        if (fen == null && type == 1) {
            fen = ChessAppUtils.chess960Fen(System.currentTimeMillis());
        }

        // The fourth argument is true only for type 1.
        controller.newGame(20, computerMode, fen, type == 1, 0, 0);


        // The date is formatted as yyyy.MM.dd, and the player headers take engineNames for each
        // side's level.
        String gameDate = DateFormat.format("yyyy.MM.dd", new Date()).toString();

        controller.setHeaders("单机", gameDate, getString(R.string.app_name),
                "1", engineNames[white], engineNames[black]);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, PlayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sets "open" to true, and the "pgn" extra becomes the fen argument of setupGame.
     * PosSetActivity passes its position string here.
     */
    public static void launchFromPgn(Context context, String pgn, int type, int white, int black) {
        Intent intent = new Intent(context, PlayActivity.class);
        intent.putExtra("pgn", pgn);
        intent.putExtra("type", type);
        intent.putExtra("white", white);
        intent.putExtra("black", black);
        intent.putExtra("open", true);
        context.startActivity(intent);
    }

    /**
     * Shows a focusable popup at the top right, with offsets of 6 dp and 79 dp; at density 3.0
     * that is 18 px and 237 px. Taps on new game and save game go to PlayMenuClickListener, which
     * also receives the window.
     */
    private void showMenuPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_new_game, null);
        final PopupWindow window = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        final View.OnClickListener clickListener = new PlayMenuClickListener(this, window);

        contentView.findViewById(R.id.new_game).setOnClickListener(clickListener);
        contentView.findViewById(R.id.save_game).setOnClickListener(clickListener);

        window.setTouchable(true);
        window.setTouchInterceptor(new PlayTouchListener(this));
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_new_bg));
        window.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP,
                (int) (6 * application.getDisplayMetrics().density), (int) (79 * application.getDisplayMetrics().density));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_local_chess);

        flipLabel = (TextView) findViewById(R.id.flipLabel);
        bottomLabel = (TextView) findViewById(R.id.bottomLabel);
        anchorView = findViewById(R.id.statusView);
        backButton = findViewById(R.id.backButton);
        menuButton = findViewById(R.id.menuButton);
        prevMoveButton = findViewById(R.id.prevMoveButton);
        nextMoveButton = findViewById(R.id.nextMoveButton);

        // This class's views are bound before the superclass's initViews runs.
        super.initViews();
    }

    @Override
    public void onResult(GameResult result) {
        int winner = 0;      // 0 = draw, 1 = white wins, -1 = black wins.
        // ALIVE produces no toast and no report. Any result not matched below leaves winner at 0
        // but is still reported.
        if (result != GameResult.ALIVE) {
            if (result == GameResult.WHITE_MATE) {
                winner = 1;
                ChessAppUtils.showLongToast(R.string.play_checkmate_white_wins);
            } else if (result == GameResult.BLACK_MATE) {
                winner = -1;
                ChessAppUtils.showLongToast(R.string.play_checkmate_black_wins);
            } else if (result == GameResult.RESIGN_WHITE) {
                winner = -1;
                ChessAppUtils.showLongToast(R.string.play_resign_white_wins);
            } else if (result == GameResult.RESIGN_BLACK) {
                winner = 1;
                ChessAppUtils.showLongToast(R.string.play_resign_black_wins);
            } else if (result == GameResult.BLACK_STALEMATE) {
                winner = 0;
                ChessAppUtils.showLongToast(R.string.play_black_stalemated);
            } else if (result == GameResult.WHITE_STALEMATE) {
                winner = 0;
                ChessAppUtils.showLongToast(R.string.play_white_stalemated);
            } else if (result == GameResult.DRAW_50) {
                winner = 0;
                ChessAppUtils.showLongToast(R.string.play_draw_by_fifty);
            } else if (result == GameResult.DRAW_AGREE) {
                winner = 0;
                ChessAppUtils.showLongToast(R.string.play_draw_agreed);
            } else if (result == GameResult.DRAW_NO_MATE) {
                winner = 0;
                ChessAppUtils.showLongToast(R.string.play_draw_nomate);
            } else if (result == GameResult.DRAW_REP) {
                winner = 0;
                ChessAppUtils.showLongToast(R.string.play_draw_threerep);
            }

            // Reports only when exactly one side is human: the product of the levels is zero and
            // their sum is not. The sum is then the engine's level, color is 1 when the human
            // plays black, and result is the winner seen from the human's side. E.g. white 0,
            // black 5 and black mates give winner -1, color 0, skill 5 and result -1; with white 4
            // and a winning black human, result is -1 * -1 = 1.
            if (!isOpen && whiteLevel * blackLevel == 0 && whiteLevel + blackLevel != 0) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", gameType);
                    object.put("color", whiteLevel != 0 ? 1 : 0);
                    object.put("skill", whiteLevel + blackLevel);
                    object.put("result", winner * (whiteLevel != 0 ? -1 : 1));

                    TaskManager.getInstance().notifyEvent("Chess", object.toString());
                    Log.e("json", object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void animateMove(Move move, Handler handler, int delay, int duration) {
        super.animateMove(move, handler, delay, duration);

        // Uses the level of the side now to move. The UCI Skill Level is 2 * level - 2, so level 1
        // sends 0 and level 11 sends 20; a human side (level 0) sends nothing.
        int skillLevel = controller.isWhiteToMove() ? whiteLevel : blackLevel;
        if (skillLevel > 0) {
            StockfishEngine.getInstance().sendCommand("setoption name Skill Level value " + ((skillLevel * 2) - 2));
        }
    }

    @Override
    public void onMoveResult(Move move, List infoList) {
        // An engine move is played only while the game is alive, it is not the human's turn, and
        // the best line matches the current position. A result for any other position is dropped,
        // and a null move is ignored.
        if (controller.getResult() == GameResult.ALIVE
                && !controller.isHumanTurn()) {
            if (MoveAnalyzer.pickBestInfo(infoList).matchesBoard(controller.game.tree.position)) {
                if (move != null) {
                    controller.makeMove(move);
                }
            }
        }
    }

    @Override
    public void onInfo(UciInfo info) {
    }

    @Override
    public void setPosition(Position data) {
        super.setPosition(data);

        // Draw types 0, 1 and 2 record accept, repetition and fifty-move terminations with tree
        // result 3. Any other value leaves the game unchanged.
        switch (controller.getDrawType()) {
            case 0:
                controller.game.setTermination("draw accept");
                controller.game.tree.setResult(3);
                break;
            case 1:
                controller.game.setTermination("draw rep");
                controller.game.tree.setResult(3);
                break;
            case 2:
                controller.game.setTermination("draw 50");
                controller.game.tree.setResult(3);
                break;
        }

        // Navigation works only on the human's turn. Undo also needs a current move, and when an
        // engine plays white it stays disabled while fullMoveNumber is 1.
        nextMoveButton.setEnabled(controller.isHumanTurn() && controller.game.hasNextMove());
        prevMoveButton.setEnabled(controller.isHumanTurn() && (controller.game.getCurrentMove() != null
                && (whiteLevel == 0 || controller.game.tree.position.fullMoveNumber != 1)));
    }

    @Override
    public void initListeners() {
        // initData branches on isOpen, so this flag has to be set before initData runs.
        isOpen = getIntent().getBooleanExtra("open", false);
    }

    @Override
    protected void initData() {
        String fen;

        // Open mode reads the launch extras; otherwise the last saved local game is loaded. The
        // defaults give type 0, a human white against a level 3 engine black, and no position.
        if (isOpen) {
            gameType = getIntent().getIntExtra("type", 0);
            whiteLevel = getIntent().getIntExtra("white", 0);
            blackLevel = getIntent().getIntExtra("black", 3);
            fen = getIntent().getStringExtra("pgn");
        } else {
            gameType = application.getIntPref("localType", 0);
            whiteLevel = application.getIntPref("localWhite", 0);
            blackLevel = application.getIntPref("localBlack", 3);
            fen = application.getStringPref("localPgn", null);
        }

        // Registers this activity for engine callbacks before the game is set up.
        StockfishEngine.getInstance().setListener(this);
        setupGame(gameType, whiteLevel, blackLevel, fen);

        super.initData();
    }

    @Override
    protected void loadData() {
        flipLabel.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        prevMoveButton.setOnClickListener(this);
        nextMoveButton.setOnClickListener(this);

        super.loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A back or cancel in the dialog returns RESULT_CANCELED and is ignored. A confirmed
        // dialog restarts the game with a null position, which for type 1 means a new Chess960
        // start.
        if (resultCode != RESULT_CANCELED && requestCode == R.id.action_playchess) {
            switch (intent.getIntExtra("id", 0)) {
                case R.id.confirmButton:
                    gameType = intent.getIntExtra("type", 0);
                    whiteLevel = intent.getIntExtra("white", 0);
                    blackLevel = intent.getIntExtra("black", 3);

                    setupGame(gameType, whiteLevel, blackLevel, null);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.flipLabel:
                // Flipping the board is allowed only when both sides are human.
                if (whiteLevel + blackLevel == 0) {
                    boolean rotated = flipLabel.getRotation() == 0;
                    boardView.setRotate(rotated);
                    flipLabel.setRotation(rotated ? 180 : 0);
                    controller.refresh();
                }
                break;
            case R.id.menuButton:
                showMenuPopup();
                break;
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.prevMoveButton:
                // With an engine playing, undo and redo step two plies so a whole move pair is
                // covered; a game between two humans steps one ply.
                controller.undo(whiteLevel + blackLevel != 0 ? 2 : 1);
                break;
            case R.id.nextMoveButton:
                controller.redo(whiteLevel + blackLevel != 0 ? 2 : 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Only games that are not open are saved, under the same preference keys initData reads.
        // The engine is detached in every case.
        if (!isOpen) {
            application.putInt("localType", gameType);
            application.putInt("localWhite", whiteLevel);
            application.putInt("localBlack", blackLevel);
            application.putString("localPgn", controller.getPgn());
        }
        StockfishEngine.getInstance().detach();
        super.onDestroy();
    }
}
