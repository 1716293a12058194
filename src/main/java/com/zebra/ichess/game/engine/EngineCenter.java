/*
 * Queues positions, as FEN strings, for one-at-a-time analysis by the StockfishEngine singleton,
 * and keeps each result in a map backed by ChessDatabase. enqueue and enqueueIfUncached add a FEN
 * and call processQueue, which starts the queue head unless a search is running. The result comes
 * back through onMoveResult, which stores it, drops that FEN, starts the next head and then passes
 * the result to the InfoListener. start sets this object as the engine's listener, so results only
 * arrive after it; stop empties the queue and detaches the engine.
 */
package com.zebra.ichess.game.engine;

import android.util.Log;

import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.game.core.FenException;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveNotation;
import com.zebra.ichess.game.core.Position;
import com.zebra.ichess.tool.set.AppSettings2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class EngineCenter implements EngineCallback {
	private static EngineCenter instance;
	
	private StockfishEngine engine;
	private Queue pending;
	/**
	 * FEN to UciInfo, filled lazily from the database and by every finished search.
	 */
	private Map cache;
	private int level = 0;
	private InfoListener callback;
	
	private boolean busy;
	/**
	 * Holds whether the last result was a mate; while true, the next head is searched to a fixed
	 * depth even in an endgame.
	 */
	private boolean inverted;
	
	private UciInfo lookup(String fen) {
		UciInfo info = (UciInfo) cache.get(fen);
		if (info == null) {
			ChessDatabase db = ChessDatabase.getInstance();
			
			info = db.loadInfo(fen);
			if (info != null) {
				cache.put(fen, info);
			}
		}
		
		return info;
	}
	
	/**
	 * Like lookup, but only reports whether the FEN is now cached; a database miss caches nothing,
	 * so it is tried again on the next call.
	 */
	private boolean loadIntoCache(String fen) {
		if (!cache.containsKey(fen)) {
			ChessDatabase db = ChessDatabase.getInstance();
			
			UciInfo info = db.loadInfo(fen);
			if (info != null) {
				cache.put(fen, info);
			} else {
				return false;
			}
		}
		
		return true;
	}
	
	public static EngineCenter getInstance() {
		if (instance == null) {
			instance = new EngineCenter();
		}
		
		return instance;
	}
	
	private EngineCenter() {
		super();
		engine = StockfishEngine.getInstance();
		pending = new LinkedList();
		cache = new HashMap();
		
		Log.e("EngineCenter","database:" + cache.size());
	}

	private void processQueue() {
		if (busy || pending.isEmpty()) {
			return;
		}
		
		busy = true;
		
		analyzeHead();
	}
	
	private void analyzeHead() {
		try {
			String fen = (String) pending.peek();
			Position next = MoveNotation.parseFen(fen);
			
			// Non-endgames (type 0) and positions after a mate result search to the depth from
			// AppSettings2.getFontSize(level); classified endgames use a fixed move time.
			if (inverted || MoveAnalyzer.endgameType(next) == 0) {
				engine.startDepth(fen, AppSettings2.getFontSize(level));
			} else {
				engine.startMoveTime(fen, AppSettings2.getMoveTime(level));
			}
		} catch (FenException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onInfo(UciInfo info) {
	}
	
	@Override
	public void onMoveResult(Move bestMove, List infos) {
		UciInfo info = MoveAnalyzer.pickBestInfo(infos);

		ChessDatabase db = ChessDatabase.getInstance();
		db.saveInfo(info);
		cache.put(info.getFen(), info);

		pending.remove(info.getFen());

		inverted = info.isMate();

		if (pending.isEmpty()) {
			busy = false;
		} else {
			busy = true;
			analyzeHead();
		}
		
		if (callback != null) {
			callback.onInfo(info);
		}
	}
	
	public void enqueue(Position pos) {
		String fen = pos.toString();

		if (!pending.contains(fen)) {
			pending.add(fen);
			processQueue();
		}
	}

	/**
	 * Appends cached infos for positions from index infos.size() on and stops at the first miss,
	 * so infos stays a gap-free prefix. Example: with 3 infos, and positions 3 and 4 cached but 5
	 * not, two are added.
	 */
	public void fillCached(List infos, Position[] positions) {
		for (int i = infos.size(); i < positions.length; i++) {
			UciInfo info = lookup(positions[i].toString());

			if (info == null) {
				break;
			}

			infos.add(info);
		}
	}

	/**
	 * Also stops right after adding the entry that is the same object as target.
	 */
	public void fillCachedUntil(List infos, Position[] positions, UciInfo target) {
		for (int i = infos.size(); i < positions.length; i++) {
			UciInfo info = lookup(positions[i].toString());

			if (info == null) {
				break;
			}

			infos.add(info);

			if (info == target) {
				break;
			}
		}
	}
	
	public void start(boolean chess960, int level, InfoListener callback) {
		EngineOptions options = new EngineOptions();
		
		options.setOption("UCI_Chess960", chess960);
		engine.setOptions(options);
		engine.reset();
		engine.setListener(this);
		
		busy = false;
		inverted = false;
		this.level = level;
		this.callback = callback;
	}
	
	public int pendingCount() {
		return pending.size();
	}

	public boolean isBusy() {
		return busy;
	}
	
	/**
	 * Skips the FEN when it is cached, in the database or already queued.
	 */
	public void enqueueIfUncached(Position pos) {
		String fen = pos.toString();

		if (loadIntoCache(fen)) {
			return;
		} else if (pending.contains(fen)) {
			return;
		}

		pending.add(fen);
		processQueue();
	}
	
	public void stop() {
		pending.clear();
		
		busy = false;
		engine.detach();
		callback = null;
	}
}
