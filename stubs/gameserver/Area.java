package gameserver;

import com.zebra.ichess.util.codec.ByteReader;

import java.io.IOException;

/**
 * Part of the game server stand-in (see GameServer): the requests and state of one area of the app.
 * The server offers each packet to its areas in turn, each with a fresh reader of the body; an area
 * answers the packets it knows and returns true. Calls come under the server's lock.
 */
abstract class Area {
	final GameServer server;

	Area(GameServer server) {
		this.server = server;
	}

	/** Answers one packet of a logged-in session; false when it isn't this area's. */
	abstract boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException;

	/** After the login reply 0x02 has gone to the session: the pushes this area owes a user. */
	void loggedIn(GameServer.Session session, Account account) throws IOException {
	}

	/** The session closed (or was replaced by a newer login of its user). */
	void loggedOut(GameServer.Session session) throws IOException {
	}
}
