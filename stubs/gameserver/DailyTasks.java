package gameserver;

import com.zebra.ichess.util.codec.ByteWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the game server stand-in (see GameArea): one user's daily tasks. Task 0 (the day's first
 * win) is always on the list; three more come from the catalogue and can be switched while switches
 * are left. Progress comes from finished games and the app's task events (36/0x52).
 */
class DailyTasks {
	/** The catalogue: id, target, gold reward, and what advances it. */
	static final int[][] CATALOGUE = {
			{0, 1, 20}, {1, 3, 10}, {2, 2, 20}, {3, 1, 10}, {4, 1, 10}, {5, 3, 10}, {6, 1, 10}};
	static final String[] COUNTS = {"win", "game", "win", "friendly", "bullet", "Puzzle", "Chess"};
	static final int SWITCHES = 1;

	/** The day (days since 1970) the list is for. */
	final long day = System.currentTimeMillis() / 86400000L;
	/** Rows: sort order, task id, progress, target. */
	final List<int[]> tasks = new ArrayList<int[]>();
	int switchesLeft = SWITCHES;

	DailyTasks() {
		for (int i = 0; i < 4; i++) {
			int id = (i + (int) day) % (CATALOGUE.length - 1) + 1;
			tasks.add(new int[] {i + 1, i == 0 ? 0 : nextFree(id), 0, 0});
			tasks.get(i)[3] = CATALOGUE[tasks.get(i)[1]][1];
		}
	}

	/** The first catalogue id from id on (skipping task 0) that is not on the list. */
	private int nextFree(int id) {
		for (int k = 0; k < CATALOGUE.length; k++) {
			int candidate = (id - 1 + k) % (CATALOGUE.length - 1) + 1;
			boolean used = false;
			for (int[] t : tasks) {
				used |= t[1] == candidate;
			}
			if (!used) {
				return candidate;
			}
		}
		return id;
	}

	/** The task list 0x24/80. */
	byte[] list() {
		ByteWriter w = ByteWriter.create().writeVarInt(80).writeVarInt(tasks.size());
		for (int[] t : tasks) {
			w.writeVarInt(t[0]).writeVarInt(t[1]).writeVarInt(t[2]).writeVarInt(t[3]);
		}
		return w.writeVarInt(switchesLeft).toByteArray();
	}

	/** Replaces the task at that sort order with one not on the list (task 0 stays); false when none is left. */
	boolean change(int sortOrder) {
		for (int[] t : tasks) {
			if (t[0] == sortOrder && t[1] != 0 && switchesLeft > 0) {
				int id = nextFree(t[1] % (CATALOGUE.length - 1) + 1);
				t[1] = id;
				t[2] = 0;
				t[3] = CATALOGUE[id][1];
				switchesLeft--;
				return true;
			}
		}
		return false;
	}

	/**
	 * Advances the unfinished tasks that count this kind of thing; gives the progress pushes 0x24/81 and
	 * adds the rewards of the tasks it completes to the account.
	 */
	List<byte[]> advance(String kind, Account account) {
		List<byte[]> pushes = new ArrayList<byte[]>();
		for (int[] t : tasks) {
			if (COUNTS[t[1]].equals(kind) && t[2] < t[3]) {
				t[2]++;
				ByteWriter w = ByteWriter.create().writeVarInt(81).writeVarInt(t[1]).writeVarInt(t[2]).writeVarInt(t[3]);
				if (t[2] == t[3]) {
					account.gold += CATALOGUE[t[1]][2];
					w.writeVarInt(1).writeVarInt(0).writeVarInt(CATALOGUE[t[1]][2]);
				} else {
					w.writeVarInt(0);
				}
				pushes.add(w.toByteArray());
			}
		}
		return pushes;
	}
}
