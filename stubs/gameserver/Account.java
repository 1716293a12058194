package gameserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the game server stand-in (see GameServer): what the server keeps of one user, shared by its
 * areas. State that only one area reads stays in that area.
 */
class Account {
	final int uid;
	final String key;
	/** True until the first login has been answered (login flags bit 3). */
	boolean isNew = true;
	/** Profile, as uploaded with 36/0x68 and edited; the nickname defaults to the uid as text. */
	String nickname;
	String remark = "";
	String signature = "";
	String portrait = "";
	int sex;
	int age;
	int city;
	int wins;
	/** Bit 0: verified. */
	int level;
	/** Version tags of the profile records (36/101 grade, 36/102 extra): never 0. */
	int grade = 1;
	int extra = 1;
	/** Rating (below 0 = unrated), rated games, W/D/L for rated, fast and friendly games, rating history. */
	int rating = -1;
	int ratedGames;
	final int[] stats = new int[9];
	final List<Integer> ratingHistory = new ArrayList<Integer>();
	int gold;
	int starMax = 20;

	Account(int uid, String key) {
		this.uid = uid;
		this.key = key;
		this.nickname = Integer.toString(uid);
	}
}
