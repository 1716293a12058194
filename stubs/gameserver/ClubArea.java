package gameserver;

import com.zebra.ichess.util.codec.ByteReader;
import com.zebra.ichess.util.codec.ByteWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the game server stand-in (see GameServer): clubs and their members, club events and the
 * club BBS.
 */
class ClubArea extends Area {
	/** Members of each club with their roles (0 applicant, 1 member, 2 admin, 3 owner), and the club of each uid. */
	final Map<Integer, List<int[]>> clubMembers = new HashMap<Integer, List<int[]>>();
	final Map<Integer, Integer> clubOf = new HashMap<Integer, Integer>();

	ClubArea(GameServer server) {
		super(server);
	}

	/** The club of a user (also while its application waits) and its role there: {0, 0} for none. */
	int[] clubAndRole(int uid) {
		Integer club = clubOf.get(uid);
		if (club == null) {
			return new int[] {0, 0};
		}
		for (int[] m : members(club)) {
			if (m[0] == uid) {
				return new int[] {club, m[1]};
			}
		}
		return new int[] {club, 0};
	}

	/** The members of a club: {uid, role} each. */
	List<int[]> members(int club) {
		List<int[]> members = clubMembers.get(club);
		return members == null ? new ArrayList<int[]>() : members;
	}

	@Override
	boolean handle(GameServer.Session session, int type, ByteReader in) throws IOException {
		if (type != 0x23) {
			return false;
		}
		int sub = in.readInt();
		if (sub == 14) { // member list: [int club][short tag] -> [int 14][int club][short tag][count][uid, role]...
			int clubId = in.readInt();
			List<int[]> members = members(clubId);
			ByteWriter w = ByteWriter.create().writeInt(14).writeInt(clubId).writeShort((short) members.size())
					.writeVarInt(members.size());
			for (int[] m : members) {
				w.writeVarInt(m[0]).writeVarInt(m[1]);
			}
			session.send(0x23, w.toByteArray());
			return true;
		}
		return false;
	}
}
