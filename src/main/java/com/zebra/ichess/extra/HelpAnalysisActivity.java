/*
 * Runs an engine analysis of a game received by broadcast and reports the resulting statistics.
 * scheduleRefresh clears gameId, sends a request with id value 3 and re-arms a 3-second delayed
 * message whose handler calls scheduleRefresh again, so requests repeat until a game arrives.
 * handleIntent accepts a game only while gameId is 0, decodes its two-byte moves into positions,
 * and either uses cached engine results or hands the positions to the engine. onInfo shows each
 * engine update and, once the engine is idle, builds game stats, sends them and restarts the
 * request cycle.
 */
package com.zebra.ichess.extra;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zebra.ichess.R;
import com.zebra.ichess.analysis.GameAnalysisData;
import com.zebra.ichess.app.base.BaseActivity;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.engine.EngineCenter;
import com.zebra.ichess.game.engine.InfoListener;
import com.zebra.ichess.game.engine.MoveAnalyzer;
import com.zebra.ichess.game.engine.UciInfo;
import com.zebra.ichess.util.codec.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class HelpAnalysisActivity extends BaseActivity implements InfoListener {

    private TextView titleView;
    private View backButton;

    private TextView infoView;
    /**
     * Raw list that engine.fillCached fills with cached results for positions; its size is
     * compared with positions.length to tell whether every position is already analysed.
     */
    private List moveList = new ArrayList();

    private EngineCenter engine;

    /**
     * Consecutive two-byte encoded moves, so pgn.length / 2 is the move count.
     */
    private byte[] pgn;
    /**
     * positions[i] is the position before moves[i]; it holds one more entry than moves, with the
     * start position at index 0.
     */
    private Position[] positions;
    private Move[] moves;

    /**
     * Zero means no game is under analysis; handleIntent takes a new game only while it is zero,
     * and scheduleRefresh sets it back to zero.
     */
    private long gameId;
    /**
     * Null until the first game finishes; after that the last computed stats are shown above the
     * engine line.
     */
    private GameAnalysisData analysis;
    private StringBuffer infoBuilder = new StringBuffer();

    /**
     * Counts finished analyses and is shown first on the status line.
     */
    private int moveIndex;

    /**
     * Its delayed message 0 drives the repeating refresh.
     */
    Handler handler = new HelpAnalysisHandler(this);

    /**
     * Rebuilds the whole text each call; the end-stat arrays are read at indexes 0 to 5, so they
     * need at least six entries.
     */
    private void showInfo(UciInfo info) {
        infoBuilder.delete(0, infoBuilder.length());

        if (analysis != null) {
            infoBuilder.append("id : ");
            infoBuilder.append(analysis.getId());
            infoBuilder.append("\npriority : ");
            infoBuilder.append(analysis.getPriority());
            infoBuilder.append("\nopenScore : ");
            infoBuilder.append(analysis.getOpenScore());
            infoBuilder.append("\nexchange : ");
            infoBuilder.append(analysis.getExchange());
            infoBuilder.append("\nwhitePlayScore : ");
            infoBuilder.append(analysis.getWhitePlayScore());
            infoBuilder.append("\nblackPlayScore : ");
            infoBuilder.append(analysis.getBlackPlayScore());

            infoBuilder.append("\nwhiteBlunders : ");
            infoBuilder.append(analysis.getWhiteBlunders());
            infoBuilder.append("\nblackBlunders : ");
            infoBuilder.append(analysis.getBlackBlunders());

            infoBuilder.append("\nwhiteStockfish : ");
            infoBuilder.append(analysis.getWhiteStockfishCorrect());
            infoBuilder.append("/");
            infoBuilder.append(analysis.getWhiteStockfishTotal());
            infoBuilder.append("\nblackStockfish : ");
            infoBuilder.append(analysis.getBlackStockfishCorrect());
            infoBuilder.append("/");
            infoBuilder.append(analysis.getBlackStockfishTotal());

            infoBuilder.append("\nwhiteKill : ");
            infoBuilder.append(analysis.getWhiteKillCorrect());
            infoBuilder.append("/");
            infoBuilder.append(analysis.getWhiteKillTotal());
            infoBuilder.append("\nblackKill : ");
            infoBuilder.append(analysis.getBlackKillCorrect());
            infoBuilder.append("/");
            infoBuilder.append(analysis.getBlackKillTotal());

            int[] cs = analysis.getWhiteEndCorrects();
            int[] ts = analysis.getWhiteEndTotals();
            infoBuilder.append("\nwhiteEnd : ");
            infoBuilder.append(cs[0]);
            infoBuilder.append("/");
            infoBuilder.append(ts[0]);
            infoBuilder.append(" , ");
            infoBuilder.append(cs[1]);
            infoBuilder.append("/");
            infoBuilder.append(ts[1]);
            infoBuilder.append(" , ");
            infoBuilder.append(cs[2]);
            infoBuilder.append("/");
            infoBuilder.append(ts[2]);
            infoBuilder.append(" , ");
            infoBuilder.append(cs[3]);
            infoBuilder.append("/");
            infoBuilder.append(ts[3]);
            infoBuilder.append(" , ");
            infoBuilder.append(cs[4]);
            infoBuilder.append("/");
            infoBuilder.append(ts[4]);
            infoBuilder.append(" , ");
            infoBuilder.append(cs[5]);
            infoBuilder.append("/");
            infoBuilder.append(ts[5]);
            cs = analysis.getBlackEndCorrects();
            ts = analysis.getBlackEndTotals();
            infoBuilder.append("\nblackEnd : ");
            infoBuilder.append(cs[0]);
            infoBuilder.append("/");
            infoBuilder.append(ts[0]);
            infoBuilder.append(" , ");
            infoBuilder.append(cs[1]);
            infoBuilder.append("/");
            infoBuilder.append(ts[1]);
            infoBuilder.append(" , ");
            infoBuilder.append(cs[2]);
            infoBuilder.append("/");
            infoBuilder.append(ts[2]);
            infoBuilder.append(" , ");
            infoBuilder.append(cs[3]);
            infoBuilder.append("/");
            infoBuilder.append(ts[3]);
            infoBuilder.append(" , ");
            infoBuilder.append(cs[4]);
            infoBuilder.append("/");
            infoBuilder.append(ts[4]);
            infoBuilder.append(" , ");
            infoBuilder.append(cs[5]);
            infoBuilder.append("/");
            infoBuilder.append(ts[5]);
            infoBuilder.append("\n\n");
        }

        // For example, a pgn of 80 bytes shows length 40.
        infoBuilder.append(moveIndex);
        infoBuilder.append(" : ");
        infoBuilder.append(gameId);
        infoBuilder.append("\nlength : ");
        infoBuilder.append(pgn.length / 2);
        // Info is null when called from handleIntent or when every position was already cached.
        if (info != null) {
            infoBuilder.append(" - ");
            infoBuilder.append(info.getPly());
            infoBuilder.append("\ndepth ");
            infoBuilder.append(info.getDepth());
            infoBuilder.append(info.isMate() ? " mate " : " cp ");
            infoBuilder.append(info.getScore());
        }

        infoView.setText(infoBuilder);
    }

    final void scheduleRefresh() {
        // Resetting the id lets handleIntent accept the next game broadcast.
        gameId = 0;
        CommandSender.sendIdValue(3);
        // Removing pending message 0 before posting keeps at most one refresh queued.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Replays the decoded moves from the standard start position and stores a copy of each
     * position, since pos is changed in place by makeMove.
     */
    private void buildPositions() {
        // each move is stored as two bytes
        int len = pgn.length / 2;
        moves = new Move[len];
        positions = new Position[len + 1];

        MoveContext context = new MoveContext();
        Position pos = new Position(MoveNotation.STANDARD);
        positions[0] = new Position(pos);

        ByteReader reader = ByteReader.wrap(pgn);
        for (int i = 0; i < len; ++i) {
            Move mv = Move.decode(reader.readShort());
            pos.makeMove(mv, context);
            positions[i + 1] = new Position(pos);
            moves[i] = mv;
        }

        moveList.clear();
        engine.fillCached(moveList, positions);
        // When the cache covers every position, the game is finished at once through onInfo(null)
        // without using the engine.
        if (moveList.size() == positions.length) {
            onInfo(null);
        } else {
            // Otherwise every position is handed to the engine, which reports progress through
            // onInfo.
            for (Position p : positions) {
                engine.enqueueIfUncached(p);
            }
        }
    }

    @Override
    protected void initViews() {
        // 128 is the window flag that keeps the screen on while analysis runs.
        getWindow().addFlags(128);

        setContentView(R.layout.activity_help_analysis);

        titleView = (TextView) findViewById(R.id.titleLabel);
        backButton = findViewById(R.id.button_back);

        infoView = (TextView) findViewById(R.id.textView2);

        titleView.setText("辅助分析");
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The gameId check drops broadcasts that arrive while a game is under analysis; a missing
        // or zero gid only refreshes the text and leaves the request cycle running.
        if (BroadcastHelper.helpAnalysisDataAction.equals(intent.getAction()) && gameId == 0) {
            gameId = intent.getLongExtra("gid", 0);
            pgn = intent.getByteArrayExtra("pgn");
            showInfo(null);
            if (gameId != 0) {
                // Stops the request cycle while this game is analysed; onInfo restarts it when
                // done.
                handler.removeMessages(0);
                buildPositions();
            }
        }
    }


    @Override
    public void onInfo(UciInfo info) {
        showInfo(info);
        // Stats are built only once the engine reports it is idle; earlier updates only refresh
        // the display.
        if (!engine.isBusy()) {
            ++moveIndex;
            // Refills moveList with the results cached by now, so the stats see every analysed
            // position.
            engine.fillCached(moveList, positions);
            analysis = MoveAnalyzer.buildGameStats(gameId, moveList, positions, moves, 0, 0, "", "");
            CommandSender.sendAnalysisData(analysis);
            scheduleRefresh();
        }
    }

    @Override
    protected void initData() {
        engine = EngineCenter.getInstance();
        // This activity receives engine updates through onInfo.
        engine.start(false, 1, this);
        scheduleRefresh();
    }

    @Override
    protected void loadData() {
        registerAction(BroadcastHelper.helpAnalysisDataAction);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Stopping the engine and cancelling the pending refresh keeps requests from being sent
        // after leaving the screen.
        engine.stop();
        handler.removeMessages(0);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        engine.stop();
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

}
