/*
 * Singleton that keeps the current user's games in memory, highest id first, and drives paging,
 * local engine analysis and statistics over them. Paging follows a chain of game ids linked
 * through each game's sideTime: requestNext asks CommandSender for the page after the chain's last
 * id, onPageLoaded merges the reply, and rebuildChain extends the chain and queues unknown games
 * on TaskQueue. Analysis works through pendingIds from the head: startAnalysis sends a request and
 * arms a 3000 ms timeout on timeoutHandler, whose GameListManagerHandler replays the game for
 * EngineCenter, and onInfo then builds the result and hands it to onAnalysisReady. Changes are
 * announced as BroadcastHelper actions.
 */
package com.zebra.ichess.game;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.text.format.DateFormat;

import com.zebra.ichess.analysis.BlunderEntity;
import com.zebra.ichess.analysis.GameAnalysisData;
import com.zebra.ichess.analysis.OpeningEntry;
import com.zebra.ichess.analysis.PlayerAnalysisData;
import com.zebra.ichess.app.BookDbHelper;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.base.BroadcastHelper;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveContext;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.game.engine.EngineCenter;
import com.zebra.ichess.game.engine.InfoListener;
import com.zebra.ichess.game.engine.MoveAnalyzer;
import com.zebra.ichess.game.engine.UciInfo;
import com.zebra.ichess.learn.eco.EcoOpening;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.social.friend.TaskQueue;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.TimeFormatter;
import com.zebra.ichess.util.codec.ByteReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class GameListManager implements InfoListener {
    /**
     * Created lazily by the first getInstance call.
     */
    private static GameListManager instance;
    /**
     * Sorted by id in descending order; findById's binary search and countLeadingWins rely on
     * this, and insertGame preserves it. Only load sets it, so the other methods need load to have
     * run first.
     */
    private List<GameEntity> games;
    /**
     * Paging chain, running from the head, where addGame puts new games, to the tail that the next
     * page request starts from; each id is followed by the one its game's sideTime should point
     * to.
     */
    private List<Long> chainIds = new ArrayList<Long>();
    /**
     * Set when a page reply carries no ids; isFullyLoaded requires it.
     */
    private boolean reachedEnd = false;
    /**
     * While true, every non-empty page reply requests the next page at once.
     */
    private boolean autoLoad = false;
    /**
     * This and the other package-private fields are read and written by GameListManagerHandler.
     */
    boolean analyzing = false;
    /**
     * The game being analysed locally, or null between games; startAnalysis sends a new request
     * only while it is null.
     */
    GameEntity current;
    /**
     * positions holds one more entry than moves: positions[0] is the start and positions[i + 1]
     * follows moves[i].
     */
    Position[] positions;
    Move[] moves;
    EngineCenter engineCenter = EngineCenter.getInstance();
    /**
     * Game ids still waiting for analysis; the head is the game being requested or analysed, and
     * only onAnalysisReady removes it.
     */
    List<Long> pendingIds = new LinkedList<Long>();
    // game id -> analysis (null while still pending)
    private LongSparseArray<GameAnalysisData> analyses = new LongSparseArray<GameAnalysisData>();
    private ChessDatabase database = ChessDatabase.getInstance();
    /**
     * Engine results for the positions of current, filled by EngineCenter.fillCached.
     */
    List<UciInfo> infos = new ArrayList<UciInfo>();
    /**
     * Message 0 starts local analysis of the head of pendingIds; startAnalysis posts it 3000 ms
     * delayed, and onAnalysisReady sends it at once for a result with priority 0.
     */
    Handler timeoutHandler = new GameListManagerHandler(this);

    public static GameListManager getInstance() {
        if (GameListManager.instance == null)
            GameListManager.instance = new GameListManager();
        return GameListManager.instance;
    }

    public PlayerAnalysisData analyzePlayer(PlayerAnalysisData data) {
        data.analyze(this.games);
        return data;
    }

    // games are sorted by id in descending order
    public GameEntity findById(long id) {
        // Because ids descend, a middle id smaller than the target sends the search left. Example
        // with ids [50, 40, 30]: looking for 45 checks 40 (smaller, high = 0), then 50 (larger,
        // low = 1) and returns null.
        int low = 0, high = this.games.size() - 1;
        while (low <= high) {
            int mid = low + (high - low) / 2;
            GameEntity entity = this.games.get(mid);
            if (entity.getId() == id)
                return entity;
            else if (entity.getId() < id)
                high = mid - 1;
            else
                low = mid + 1;
        }
        return null;
    }

    public List<GameEntity> search(String query, List<Long> favorites) {
        List<GameEntity> result = new ArrayList<GameEntity>();
        // The query is lowercased and split on single spaces; a game is kept when matchesAll
        // accepts the keywords or, if the raw query contains 收藏, when its id is in favorites.
        String[] keywords = query.toLowerCase(Locale.getDefault()).split(" ");
        boolean found = query.contains("收藏");
        for (int i = 0; i < this.games.size(); ++i) {
            GameEntity entity = this.games.get(i);
            if (entity.matchesAll(keywords) || (found && favorites.contains(entity.getId())))
                result.add(entity);
        }
        return result;
    }

    public void load() {
        // Replaces the list with what ChessDatabase stores and restarts paging from an empty
        // chain, so the next request anchors on Long.MAX_VALUE.
        this.games = this.database.loadMyGames();
        this.chainIds.clear();
        this.requestNext();
    }

    public void onPageLoaded(long sideLeft, List<Long> sideTimeIds) {
        // Long.MAX_VALUE marks the first page, which seeds the chain only while it is still empty.
        if (sideLeft == Long.MAX_VALUE) {
            if (this.chainIds.isEmpty())
                this.chainIds.addAll(sideTimeIds);
        } else if (this.chainIds.contains(sideLeft)) {
            for (long id : sideTimeIds) {
                if (!this.chainIds.contains(id))
                    this.chainIds.add(id);
            }
        }
        this.rebuildChain();
        // An empty page ends paging and switches auto-loading off; any other page clears
        // reachedEnd and, while autoLoad is set, asks for the next one.
        if (sideTimeIds.isEmpty()) {
            this.reachedEnd = true;
            this.autoLoad = false;
        } else {
            this.reachedEnd = false;
            if (this.autoLoad)
                this.requestNext();
        }

        // Sent for every reply, even one that changed nothing.
        BroadcastHelper.sendAction(BroadcastHelper.gameEntityChangeAction);
    }

    public void onAnalysisReady(GameAnalysisData anl) {
        // Cancelling the timeout first keeps a result that arrives in time from also starting the
        // local fallback.
        this.timeoutHandler.removeMessages(0);
        // Priority 0 stores nothing: the game stays at the head of pendingIds and message 0 starts
        // analysing it locally straight away.
        if (anl.getPriority() != 0) {
            // Blunders are built from the game entity when the data has none and the game is in
            // the list.
            if (anl.getBlunders() == null) {
                GameEntity entity = this.findById(anl.getId());
                if (entity != null)
                    anl.buildBlunders(entity);
            }
            // Long.valueOf makes this List.remove(Object), removing the id, not remove(int),
            // removing by index.
            this.pendingIds.remove(Long.valueOf(anl.getId()));
            this.analyses.put(anl.getId(), anl);
            this.database.saveAnalysis(anl);
            for (BlunderEntity blunder : (List<BlunderEntity>) anl.getBlunders())
                this.database.saveBlunder(blunder);
            // Moves on to the next pending game only while an analysis run is active.
            if (this.analyzing)
                this.startAnalysis();
        } else
            this.timeoutHandler.sendEmptyMessage(0);
    }

    public void addGame(GameEntity entity) {
        // The new game's id becomes the head of the paging chain.
        this.chainIds.add(0, entity.getId());
        this.insertGame(entity);
    }

    @Override
    public void onInfo(UciInfo info) {
        // Each engine update broadcasts the time still left according to estimateRemaining.
        Intent remaining = new Intent(BroadcastHelper.analysisInfoChangeAction);
        remaining.putExtra("info", "剩余：" + TimeFormatter.formatDuration(this.estimateRemaining()));
        BroadcastHelper.sendIntent(remaining);
        // Once the engine is idle, the cached results for all positions are collected, turned into
        // GameAnalysisData, sent through CommandSender and handed to onAnalysisReady.
        if (!this.engineCenter.isBusy()) {
            this.engineCenter.fillCached(this.infos, this.positions);
            // Player labels are the player name, a space and the game date as yyyy.MM.dd.
            String black = this.current.getBlackPlayer() + " " + DateFormat.format("yyyy.MM.dd", this.current.getDate());
            String white = this.current.getWhitePlayer() + " " + DateFormat.format("yyyy.MM.dd", this.current.getDate());
            GameAnalysisData data;
            data = MoveAnalyzer.buildGameStats(this.current.getId(), this.infos, this.positions, this.moves, this.current.getWhiteId(), this.current.getBlackId(), black, white);
            CommandSender.sendAnalysisData(data);
            // Cleared before onAnalysisReady so that its call to startAnalysis finds no current
            // game and can request the next one.
            this.current = null;
            this.onAnalysisReady(data);
        }
    }

    public void requestMissing(List<Long> gameIds) {
        for (long id : gameIds) {
            // Ids already in the list are skipped; every other id is queued on TaskQueue as a
            // GameEntity holding only that id.
            if (this.findById(id) == null)
                TaskQueue.getInstance().enqueue(new GameEntity(id));
        }
    }

    /**
     * Adds up the stored analyses from the user's side of each game: games where the user is black
     * use the black-side values, all others the white-side values, and pending null entries are
     * skipped. Open scores are averaged per colour and divided by 100, play score and blunders are
     * averaged over all analysed games, exchange is averaged and divided by 100, and the engine,
     * kill and six endgame counters are plain sums.
     */
    public PlayerAnalysisData fillStatistics(PlayerAnalysisData data) {
        int[] endGameCorrect = new int[6];
        int[] endGameTotal = new int[6];
        int selfId = FriendManager.getInstance().getSelfInfo().getUserId();
        int analyzedCount = 0;
        int whiteCount = 0;
        int blackCount = 0;
        int whiteOpenScoreSum = 0;
        int blackOpenScoreSum = 0;
        int analyzedScoreSum = 0;
        int analyzedBlundersSum = 0;
        int analyzedExchangeSum = 0;
        int analyzedStockfishCorrect = 0, analyzedStockfishTotal = 0;
        int analyzedKillCorrect = 0, analyzedKillTotal = 0;
        for (int i = 0; i < this.analyses.size(); ++i) {
            GameAnalysisData analysis = (GameAnalysisData) this.analyses.valueAt(i);
            if (analysis != null) {
                GameEntity entity = this.findById(this.analyses.keyAt(i));
                analyzedCount++;
                if (entity.getBlackId() == selfId) {
                    blackCount++;
                    // The opening score is negated for black games and clamped with bounds 80 and
                    // -120; white games clamp the raw score with 120 and -80.
                    blackOpenScoreSum += MoveAnalyzer.clamp(-analysis.getOpenScore(), 80, -120);
                    analyzedScoreSum += MoveAnalyzer.clamp(analysis.getBlackPlayScore(), 90, 10);
                    analyzedBlundersSum += analysis.getBlackBlunders();
                    analyzedExchangeSum += analysis.getExchange();
                    analyzedStockfishCorrect += analysis.getBlackStockfishCorrect();
                    analyzedStockfishTotal += analysis.getBlackStockfishTotal();
                    for (int p = 0; p < 6; ++p) {
                        endGameCorrect[p] += analysis.getBlackEndCorrects()[p];
                        endGameTotal[p] += analysis.getBlackEndTotals()[p];
                    }
                    analyzedKillCorrect += analysis.getBlackKillCorrect();
                    analyzedKillTotal += analysis.getBlackKillTotal();
                } else {
                    whiteCount++;
                    whiteOpenScoreSum += MoveAnalyzer.clamp(analysis.getOpenScore(), 120, -80);
                    analyzedScoreSum += MoveAnalyzer.clamp(analysis.getWhitePlayScore(), 90, 10);
                    analyzedBlundersSum += analysis.getWhiteBlunders();
                    analyzedExchangeSum += analysis.getExchange();
                    analyzedStockfishCorrect += analysis.getWhiteStockfishCorrect();
                    analyzedStockfishTotal += analysis.getWhiteStockfishTotal();
                    for (int p = 0; p < 6; ++p) {
                        endGameCorrect[p] += analysis.getWhiteEndCorrects()[p];
                        endGameTotal[p] += analysis.getWhiteEndTotals()[p];
                    }
                    analyzedKillCorrect += analysis.getWhiteKillCorrect();
                    analyzedKillTotal += analysis.getWhiteKillTotal();
                }
            }
        }
        // Example: two white games with clamped open scores 50 and 30 give (50 + 30) / 100 / 2 =
        // 0.4; with no white games the value is 0.2, and -0.2 for black.
        data.setWhiteOpenScore(whiteCount == 0 ? 0.2f : whiteOpenScoreSum / 100f / (float) whiteCount);
        data.setBlackOpenScore(blackCount == 0 ? -0.2f : blackOpenScoreSum / 100f / (float) blackCount);
        data.setPlayScore(analyzedCount == 0 ? 0.0f : analyzedScoreSum / 1.0f / (float) analyzedCount);
        data.setBlunder(analyzedCount == 0 ? 0.0f : analyzedBlundersSum / 1.0f / (float) analyzedCount);
        data.setExchange(analyzedCount == 0 ? 0.0f : analyzedExchangeSum / 100f / (float) analyzedCount);
        data.setStockfishCorrect(analyzedStockfishCorrect);
        data.setStockfishTotal(analyzedStockfishTotal);
        data.setKillCorrect(analyzedKillCorrect);
        data.setKillTotal(analyzedKillTotal);
        data.setEndCorrects(endGameCorrect);
        data.setEndTotals(endGameTotal);
        return data;
    }

    public void loadAnalyses() {
        // Rebuilds the table: each game of type 8192 with more than 60 bytes of move data (over 30
        // two-byte moves) gets an entry, null when ChessDatabase has no analysis, and every null
        // one is queued in pendingIds.
        this.analyses.clear();
        this.pendingIds.clear();
        for (GameEntity entity : this.games) {
            if (entity.getType() == 8192 && entity.getMoveData().length > 60) {
                GameAnalysisData analysis = ChessDatabase.getInstance().loadAnalysis(entity.getId());
                // Null entries stay in the table, so analyses.size counts every eligible game, the
                // total that progressPercent divides by.
                this.analyses.put(entity.getId(), analysis);
                if (analysis == null) {
                    this.pendingIds.add(entity.getId());
                }
            }
        }
    }

    public void insertGame(GameEntity entity) {
        // contains relies on GameEntity.equals; a game already held is neither saved nor
        // broadcast.
        if (this.games.contains(entity))
            return;

        // Saved even when the user did not take part, but only participant games join the
        // in-memory list.
        this.database.saveGame(entity);
        if (entity.isParticipant()) {
            // Inserts before the first smaller id to keep the descending order: with ids [50, 30],
            // id 40 goes to index 1 and id 10 is appended at the end.
            for (int i = 0; i < this.games.size(); ++i) {
                if (entity.getId() > this.games.get(i).getId()) {
                    this.games.add(i, entity);
                    BroadcastHelper.sendAction(BroadcastHelper.gameEntityChangeAction);
                    return;
                }
            }
            this.games.add(entity);
            BroadcastHelper.sendAction(BroadcastHelper.gameEntityChangeAction);
        }
    }

    public boolean isAnalyzing() {
        return this.analyzing;
    }

    /**
     * Budgets 60 per pending game in the unit TimeFormatter.formatDuration takes. The current game
     * is also in pendingIds, so its term takes back that flat 60 and adds 60 scaled by its
     * positions still queued. Example: 3 pending, current game of 80 bytes (count 41), 20
     * positions queued: 20 * 60 / 41 - 60 = -31, plus 180 gives 149.
     */
    public int estimateRemaining() {
        int remaining = 0;
        if (this.current != null) {
            int count = this.current.getMoveData().length / 2 + 1;
            remaining += this.engineCenter.pendingCount() * 60 / count - 60;
        }
        return remaining + this.pendingIds.size() * 60;
    }

    /**
     * Scaled so that 10000 means done, which is also the answer with no eligible games. Finished
     * games count 10000 each and the current game the share of its positions no longer queued.
     * Example: 4 eligible, 2 pending, current count 41 with 20 queued: first = 10000 * 21 / 41 =
     * 5121, and (5121 + 20000) / 4 = 6280.
     */
    public int progressPercent() {
        if (this.analyses.size() == 0) {
            return 10000;
        } else {
            int first = 0;
            if (this.current != null) {
                int count = this.current.getMoveData().length / 2 + 1;
                first = 10000 * (count - this.engineCenter.pendingCount()) / count;
            }
            return (first + 10000 * (this.analyses.size() - this.pendingIds.size())) / this.analyses.size();
        }
    }

    public void startAnalysis() {
        this.analyzing = true;
        // With nothing pending the run ends at once and listeners get an empty info string; with a
        // game already in progress nothing is sent.
        if (this.pendingIds.isEmpty()) {
            this.analyzing = false;
            Intent stopped = new Intent(BroadcastHelper.analysisEntityChangeAction);
            stopped.putExtra("info", "");
            BroadcastHelper.sendIntent(stopped);
        } else if (this.current == null) {
            Intent running = new Intent(BroadcastHelper.analysisEntityChangeAction);
            running.putExtra("info", "剩余：" + TimeFormatter.formatDuration(this.estimateRemaining()));
            BroadcastHelper.sendIntent(running);
            // Requests the head of pendingIds; if no result reaches onAnalysisReady within 3000
            // ms, the handler analyses the game locally.
            CommandSender.sendLongRequest(this.pendingIds.get(0));
            timeoutHandler.removeMessages(0);
            timeoutHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    public void stopAnalysis() {
        // Besides stopping the engine, this empties pendingIds and analyses, so progressPercent
        // returns 10000 and fillStatistics finds nothing until loadAnalyses runs again.
        this.analyzing = false;
        this.timeoutHandler.removeMessages(0);
        this.current = null;
        this.engineCenter.stop();
        this.pendingIds.clear();
        this.analyses.clear();
    }

    public void resumeLoading() {
        // Each later non-empty reply requests the next page, until an empty page or pauseLoading.
        this.autoLoad = true;
        this.requestNext();
    }

    public void pauseLoading() {
        this.autoLoad = false;
    }

    public boolean isFullyLoaded() {
        // True only after an empty page reply and when every chain id has a game in the list;
        // games still queued on TaskQueue keep it false.
        if (this.reachedEnd) {
            for (long id : this.chainIds) {
                if (this.findById(id) == null)
                    return false;
            }
            return true;
        } else
            return false;
    }

    public void requestNext() {
        // Without a chain the request anchors on Long.MAX_VALUE; otherwise the chain is first
        // extended through local links, so the request starts from the furthest id known.
        if (this.chainIds.isEmpty()) {
            CommandSender.requestBalance(Long.MAX_VALUE);
        } else {
            this.rebuildChain();
            CommandSender.requestBalance(this.chainIds.get(this.chainIds.size() - 1));
        }
    }

    public int getGameCount() {
        return this.games.size();
    }

    public int countLeadingWins() {
        // Counts the unbroken run of games with the highest ids whose result for the user's side
        // is 1, stopping at the first other result.
        int count = 0;
        for (GameEntity entity : this.games) {
            if (entity.getResultFor(entity.isSelfWhite()) != 1)
                break;
            count++;
        }
        return count;
    }

    public void rebuildChain() {
        // Extends the chain from its last id by following sideTime links through local games until
        // a link is 0 or leads outside the list. Example: chain [90, 70], with game 70 linking to
        // 55 and game 55 linking to 0, becomes [90, 70, 55].
        if (!this.chainIds.isEmpty()) {
            GameEntity entity = this.findById(this.chainIds.get(this.chainIds.size() - 1));
            while (entity != null && entity.getSideTime() != 0) {
                this.chainIds.add(entity.getSideTime());
                entity = this.findById(entity.getSideTime());
            }
        }
        // Then each chain id without a local game is queued on TaskQueue, and each local game
        // except the last has its sideTime set to the next chain id, saved only when it differs.
        for (int i = 0; i < this.chainIds.size(); ++i) {
            GameEntity entity = this.findById(this.chainIds.get(i));
            if (entity == null)
                TaskQueue.getInstance().enqueue(new GameEntity(this.chainIds.get(i)));
            else if (i < this.chainIds.size() - 1) {
                if (entity.getSideTime() != this.chainIds.get(i + 1)) {
                    entity.setTimeForSide(this.chainIds.get(i + 1));
                    this.database.saveGame(entity);
                }
            }
        }
    }

    /**
     * Updates stored per-position opening counters incrementally: only games of type 8192 with ids
     * above the one saved under "lastMyOpenGid" are replayed. Entries sit in separate maps for
     * games the user played as white and as black, each loaded or created once from ChessDatabase
     * and then updated for every position reached.
     */
    public void saveOpeningStats() {
        if (this.games.isEmpty())
            return;
        HashMap<String, OpeningEntry> myOpenings = new HashMap<String, OpeningEntry>();
        HashMap<String, OpeningEntry> otherOpenings = new HashMap<String, OpeningEntry>();
        long lastId = MyApplication.getInstance().getLongPref(ChessAppUtils.appendUserId("lastMyOpenGid"), 0L);
        MoveContext context = new MoveContext();
        for (GameEntity entity : this.games) {
            if (entity.getId() <= lastId)
                continue;
            if (entity.getType() != 8192)
                continue;
            boolean isFirst = entity.isSelfWhite();
            int ret = entity.getResultFor(isFirst);
            ByteReader moveData = ByteReader.wrap(entity.getMoveData());
            // Each move takes two bytes, so 80 bytes of move data give 40 moves.
            int count = entity.getMoveData().length / 2;
            Position position = new Position(MoveNotation.STANDARD);
            for (int i = 0; i < count; ++i) {
                Move move = Move.decode(moveData.readShort());
                position.makeMove(move, context);

                // The position's string form is the key, so a position reached in several games
                // shares one entry.
                String key = position.toString();
                OpeningEntry entry = null;
                if (isFirst)
                    entry = myOpenings.get(key);
                else
                    entry = otherOpenings.get(key);
                if (entry == null) {
                    entry = this.database.loadOrCreateOpening(position, isFirst);
                    if (isFirst) {
                        myOpenings.put(key, entry);
                    } else {
                        otherOpenings.put(key, entry);
                    }

                }
                // The result from getResultFor picks which single counter of the entry is
                // increased, once for each position of the game.
                if (ret > 0)
                    entry.setWins(entry.getWins() + 1);
                else if (ret < 0)
                    entry.setDraws(entry.getDraws() + 1);
                else
                    entry.setLosses(entry.getLosses() + 1);
            }
        }
        this.database.saveOpenings(myOpenings.values(), true);
        this.database.saveOpenings(otherOpenings.values(), false);
        // games.get(0) holds the largest id because the list descends, so later calls skip every
        // game counted here.
        MyApplication.getInstance().putLong(ChessAppUtils.appendUserId("lastMyOpenGid"), this.games.get(0).getId());
    }

    /**
     * Same incremental scheme as saveOpeningStats, tracked under "lastMyEcoGid": each new game of
     * type 8192 adds one result to the entry for its opening code.
     */
    public void saveEcoStats() {
        if (this.games.isEmpty())
            return;
        HashMap<String, EcoOpening> myOpenings = new HashMap<String, EcoOpening>();
        HashMap<String, EcoOpening> otherOpenings = new HashMap<String, EcoOpening>();
        long lastId = MyApplication.getInstance().getLongPref(ChessAppUtils.appendUserId("lastMyEcoGid"), 0L);
        for (GameEntity entity : this.games) {
            if (entity.getId() <= lastId)
                continue;
            if (entity.getType() != 8192)
                continue;

            boolean isFirst = entity.isSelfWhite();
            // The code is the text before the first ";" in the string BookDbHelper returns for the
            // game's moves.
            String[] parts = BookDbHelper.getInstance().getOpeningByMoves(entity.getMoveData()).split(";");
            String eco = parts[0];
            EcoOpening opening = null;
            if (isFirst)
                opening = myOpenings.get(eco);
            else
                opening = otherOpenings.get(eco);
            if (opening == null) {
                opening = this.database.loadEco(eco, isFirst);
                if (isFirst) {
                    myOpenings.put(eco, opening);
                } else {
                    otherOpenings.put(eco, opening);
                }
            }
            int ret = entity.getResultFor(entity.isSelfWhite());
            if (ret > 0)
                opening.setWhiteWins(opening.getWhiteWins() + 1);
            else if (ret < 0)
                opening.setDraws(opening.getDraws() + 1);
            else
                opening.setBlackWins(opening.getBlackWins() + 1);
        }
        this.database.saveEcoList(myOpenings.values(), true);
        this.database.saveEcoList(otherOpenings.values(), false);
        MyApplication.getInstance().putLong(ChessAppUtils.appendUserId("lastMyEcoGid"), this.games.get(0).getId());
    }
}
