package gameserver;

import com.zebra.ichess.util.codec.ByteReader;

import java.io.IOException;

/**
 * Part of the game server stand-in (see GameServer): the leaderboard, invites, the gold shop, orders, recharge, skins and boards, the player analysis, and the app's pushes (update record).
 */
class ToolArea extends Area {

	ToolArea(GameServer server) {
		super(server);
	}

	@Override
	boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException {
		return false;
	}
}
