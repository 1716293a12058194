package gameserver;

import com.zebra.ichess.util.codec.ByteReader;

import java.io.IOException;

/**
 * Part of the game server stand-in (see GameServer): events, their games and rankings, and the prize cup.
 */
class EventArea extends Area {

	EventArea(GameServer server) {
		super(server);
	}

	@Override
	boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException {
		return false;
	}
}
