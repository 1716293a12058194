/*
 * Keeps one shared cache of club events keyed by event id, loading each from the local database
 * the first time it is asked for. Every update method looks up the cached event through
 * getOrCreateEvent, copies the incoming fields onto it, may save it, and then posts an empty
 * message to the handler, which calls the listener on the handler's thread. Callers therefore
 * always get back the same ClubEvent object for a given id.
 */
package com.zebra.ichess.social.club.event;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.SparseArray;

import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.TaskQueue;

import java.util.List;

public class ClubEventManager {
	
	private static final ChessDatabase store = ChessDatabase.getInstance();
	private static final TaskQueue friendSync = TaskQueue.getInstance();
	
	private static ClubEventManager instance;
	
	/**
	 * Maps event id to ClubEvent; this class adds entries but never removes them, so an event
	 * stays cached once loaded.
	 */
	private SparseArray events = new SparseArray();

	@SuppressLint("HandlerLeak")
	Handler handler = new ClubEventHandler(this);
	DataChangeListener listener = null;
	
	private ClubEvent getOrCreateEvent(int eventId) {
		ClubEvent event;
		// A negative index means the id is not cached yet; the new event gets its id set before
		// loadClubEvent runs on it.
		int index = events.indexOfKey(eventId);
		if (index < 0) {
			event = new ClubEvent();
			event.setEventId(eventId);
			store.loadClubEvent(event);
			events.put(eventId, event);
		} else {
			event = (ClubEvent) events.valueAt(index);
		}
		return event;
	}
	
	public static ClubEventManager getInstance() {
		if (instance == null) {
			instance = new ClubEventManager();
		}
		return instance;
	}

	/**
	 * 获得并发布比赛信息<br>
	 * force=false时，如果比赛未被打开(Publish)，将不发布比赛<p>
	 */
	public ClubEvent getEvent(int eventId, boolean force) {
		// Events whose info has not been loaded yet are queued for sync; the queue asks their state
		// right behind the info (ClubEvent.execute), so the info is read first.
		ClubEvent event = getOrCreateEvent(eventId);
		if (event.isReady()) {
			friendSync.enqueue(event);
		} else if (event.isOpen() || force) {
			event.publish();
		}
		return event;
	}
	
	public void updateRound(int eventId, int roundIndex, int action, int statusArray[]) {
		ClubEvent event = getOrCreateEvent(eventId);
		List rounds = event.getRounds();
		Round round = (Round) rounds.get(roundIndex);
		round.setStatus(action);
		// 重新设置对局状态
		List pairings = round.getPairings();
		for (int i=0; i<pairings.size(); i++) {
			Pairing p = (Pairing) pairings.get(i);
			// Pairings past the end of statusArray get 0 and extra entries are ignored; for 3
			// pairings and {2, 16} the results become 2, 16, 0.
			int result = i < statusArray.length ? statusArray[i] : 0;
			p.setResult(result);
		}
		handler.sendEmptyMessage(0);
	}

	public void saveEvent(ClubEvent e) {
		ClubEvent event = getOrCreateEvent(e.getEventId());
		event.setEventName(e.getEventName());
		event.setGameType(e.getGameType());
		event.setBaseTime(e.getBaseTime());
		event.setIncrement(e.getIncrement());
		event.setTimeout(e.getTimeout());
		event.setGameType(e.getGameType());
		event.setPlayers(e.getPlayers());
		event.setStarted(true);
		friendSync.defer(event);
		store.saveClubEvent(event);
		handler.sendEmptyMessage(0);
	}
	
	public void setListener(DataChangeListener l) {
		// Sending a message here gives the new listener one onDataChanged call straight away.
		listener = l;
		handler.sendEmptyMessage(0);
	}

	public void updateEventState(ClubEvent e) {
		ClubEvent event = getOrCreateEvent(e.getEventId());
		event.setRounds(e.getRounds());
		event.setStatus(e.getStatus());
		// Only events reporting isReady are written to the database; the cached copy is updated
		// either way.
		if (event.isReady()) {
			store.saveClubEvent(event);
		}
		handler.sendEmptyMessage(0);
	}

	public void updateEventScore(ClubEvent e) {
		ClubEvent event = getOrCreateEvent(e.getEventId());
		event.setScores(e.getScores());
		event.setScoreTag(e.getScoreTag());
		if (event.isReady()) {
			store.saveClubEvent(event);
		}
		handler.sendEmptyMessage(0);
	}
	
}
