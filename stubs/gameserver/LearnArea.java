package gameserver;

import com.zebra.ichess.util.codec.ByteReader;

import java.io.IOException;

/**
 * Part of the game server stand-in (see GameServer): the puzzle books' unlocks, online puzzles and the world-watch chat rooms.
 */
class LearnArea extends Area {

	LearnArea(GameServer server) {
		super(server);
	}

	@Override
	boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException {
		return false;
	}
}
