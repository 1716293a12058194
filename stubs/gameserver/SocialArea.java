package gameserver;

import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server stand-in (see GameServer): friends, presence, chat and the players' profiles.
 */
class SocialArea extends Area {
	/** Friends of each uid, and the version of each list (the friend tag). */
	final Map<Integer, List<Integer>> friends = new HashMap<Integer, List<Integer>>();
	final Map<Integer, Integer> friendTags = new HashMap<Integer, Integer>();

	SocialArea(GameServer server) {
		super(server);
	}

	List<Integer> friendsOf(int uid) {
		List<Integer> list = friends.get(uid);
		if (list == null) {
			list = new ArrayList<Integer>();
			friends.put(uid, list);
			friendTags.put(uid, 1);
		}
		return list;
	}

	/**
	 * A user's presence changed: state 0 offline, 1 online, 2 playing (points = the game type),
	 * 3 watching. Tells the user's online friends and club members.
	 */
	void presence(int uid, int state, int points) throws IOException {
	}

	@Override
	boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException {
		switch (type) {
		case 0x09: { // friend sync: [short tag] -> [short tag][count][uids]
			int tag = in.readShort();
			List<Integer> list = new ArrayList<Integer>(friendsOf(session.uid));
			int current = friendTags.get(session.uid);
			if (tag != current) {
				ByteWriter w = ByteWriter.create().writeShort((short) current).writeVarInt(list.size());
				for (int f : list) {
					w.writeVarInt(f);
				}
				session.send(0x09, w.toByteArray());
			}
			return true;
		}
		default:
			return false;
		}
	}
}
