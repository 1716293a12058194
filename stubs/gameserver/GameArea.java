package gameserver;

import com.zebra.ichess.util.codec.ByteReader;

import java.io.IOException;

/**
 * Part of the game server stand-in (see GameServer): quick match and friend games, the games in
 * progress (kept with the app's chess core), watching, the finished games and their lists, daily tasks.
 */
class GameArea extends Area {

	/** Told when a game ends: result 1 white won, 2 black won, 3 draw. */
	interface FinishListener {
		void finished(long gameId, int whiteUid, int blackUid, int result) throws IOException;
	}

	GameArea(GameServer server) {
		super(server);
	}

	/** True while a game of this user runs. */
	boolean isPlaying(int uid) {
		return false;
	}

	/**
	 * Starts a game between two online users and sends both the game start 0x17; the listener (may be
	 * null) hears its end. Gives the game id.
	 */
	long startGame(int whiteUid, int blackUid, int type, int baseMinutes, int increment, FinishListener listener)
			throws IOException {
		throw new UnsupportedOperationException("not yet");
	}

	/** Sends a watcher a running game as a spectator (0x17 side 2); false when there is no such game. */
	boolean watch(GameServer.Session session, long gameId) throws IOException {
		return false;
	}

	@Override
	boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException {
		return false;
	}
}
