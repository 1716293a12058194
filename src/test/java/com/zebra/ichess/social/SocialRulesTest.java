/*
 * Checks the rules the friend screens rest on, without opening any screen. One test covers how
 * FriendManager sends change notices to per-friend and catch-all listeners, and another the retry
 * timing of its fetch queue. A third covers chat history stored in ChessDatabase per friend pair
 * and cleared by resetFriend, and the last the shape of the ChessAppUtils round-robin tables.
 * Every test except the pairing test first logs in through SocialHost, which clears the caches and
 * drains the fetch queue, so counts and requests start from a known state.
 */
package com.zebra.ichess.social;

import static com.zebra.ichess.social.SocialHost.reply;
import static com.zebra.ichess.social.SocialHost.request;
import static com.zebra.ichess.social.SocialHost.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.social.friend.ChatMessage;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;
import com.zebra.ichess.util.ChessAppUtils;
import com.zebra.ichess.util.codec.ByteWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules the social jobs rest on: change notices, the fetch queue, chat history, round-robin pairings. */
@RunWith(RobolectricTestRunner.class)
public class SocialRulesTest {

	/**
	 * Counts onDataChanged calls so each test can compare how many notices a listener got.
	 */
	static class Counter implements DataChangeListener {
		int calls;

		@Override
		public void onDataChanged() {
			calls++;
		}
	}

	@Test
	public void friendChangesReachThatFriendsListenersAndTheCatchAll() {
		SocialHost.login(60001, 0, 1);
		FriendManager manager = FriendManager.getInstance();
		Counter one = new Counter(), other = new Counter(), all = new Counter();
		manager.addListener(60002, one);
		manager.addListener(60003, other);
		// Uid 0 registers a catch-all that hears changes to any friend.
		manager.addListener(0, all);
		// a new listener is told the current state at once
		assertEquals(1, one.calls);

		// A 0x07 for 60002 reaches that friend's listener and the catch-all only: one and all go
		// from 1 to 2, while other stays at 1.
		reply(0x07, ByteWriter.create().writeInt(60002));
		assertEquals(2, one.calls);
		assertEquals(1, other.calls);
		assertEquals(2, all.calls);

		// a bulk change (the friend list) goes to the catch-all only
		reply(0x09, ByteWriter.create().writeShort((short) 2).writeVarInt(1).writeVarInt(60003));
		assertEquals(2, one.calls);
		assertEquals(1, other.calls);
		assertEquals(3, all.calls);

		// After removal, one stays at 2 even though 60002 changes again; the 0x08 for 60003 moves
		// other to 2.
		manager.removeListener(one);
		reply(0x08, ByteWriter.create().writeInt(60003));
		reply(0x07, ByteWriter.create().writeInt(60002));
		assertEquals(2, one.calls);
		assertEquals(2, other.calls);
	}

	@Test
	public void aFetchIsTriedTwiceThreeSecondsApartThenDropped() {
		SocialHost.login(60011, 0, 1);
		// Asking for an unknown uid queues a 36/101 fetch, and its first try is sent at once.
		FriendManager.getInstance().getFriend(60012);
		assertNotNull(request(sent(), 36, 101, true));
		// No resend at 2.9 s, a second try by 3.1 s, then no third try within a further 30 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(request(sent(), 36, 101, true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNotNull(request(sent(), 36, 101, true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertNull(request(sent(), 36, 101, true));
		// an answered fetch is not asked again
		FriendManager.getInstance().getFriend(60013);
		reply(0x24, FriendJobsTest.nick(60013, "Ed"));
		// Drops the first try of the answered fetch, so the later check would catch only a retry.
		sent();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertNull(request(sent(), 36, 101, true));
	}

	@Test
	public void chatHistoryIsKeptPerFriendAndCleared() {
		SocialHost.login(60021, 0, 1);
		// Two incoming messages come from different friends, with the looper advanced 5 ms after
		// each.
		reply(0x18, ByteWriter.create().writeInt(60022).writeInt(0).writeByte((byte) 0).writeCString("hi"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		reply(0x18, ByteWriter.create().writeInt(60023).writeInt(0).writeByte((byte) 0).writeCString("other friend"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		ChatMessage mine = new ChatMessage();
		mine.setTime(System.currentTimeMillis());
		mine.setOwnerId(60021);
		mine.setPeerId(60022);
		mine.setContent("hello back");
		// The own message to 60022 is stored alongside, and is read back below as outgoing.
		FriendManager.getInstance().applyRequest(mine);

		// from the database, as after a new connection
		FriendManager.getInstance().clearTransient();
		// Reloaded records hold only this pair's two messages, the incoming one first; 60023's
		// message is kept apart.
		List<?> talk = FriendManager.getInstance().getFriend(60022).getRecords();
		assertEquals(2, talk.size());
		assertEquals("hi", ((ChatMessage) talk.get(0)).getContent());
		assertFalse(((ChatMessage) talk.get(0)).isOutgoing());
		assertEquals("hello back", ((ChatMessage) talk.get(1)).getContent());
		assertTrue(((ChatMessage) talk.get(1)).isOutgoing());

		Friend friend = FriendManager.getInstance().getFriend(60022);
		// Reset removes only the 60021/60022 rows; 60023's single message remains.
		FriendManager.getInstance().resetFriend(friend);
		assertTrue(ChessDatabase.getInstance().loadCharts(60021, 60022).isEmpty());
		assertEquals(1, ChessDatabase.getInstance().loadCharts(60021, 60023).size());
	}

	@Test
	public void roundRobinPairsEveryoneOnceWithAByeForOddCounts() {
		for (int players = 3; players <= 6; players++) {
			int[][] rounds = ChessAppUtils.buildRoundRobinPairs(players);
			// An odd count gets one extra seat, for example 5 players give 6 seats and 5 rounds; a
			// pair that includes the extra seat is a bye.
			int seats = players + players % 2;
			assertEquals(seats - 1, rounds.length);
			Set<String> games = new HashSet<String>();
			for (int[] round : rounds) {
				Set<Integer> seated = new HashSet<Integer>();
				for (int i = 0; i < seats; i += 2) {
					// Each seat holds a different player within one round.
					assertTrue(seated.add(round[i]) && seated.add(round[i + 1]));
					// an odd count adds a seat: its games are the byes
					if (round[i] <= players && round[i + 1] <= players) {
						games.add(Math.min(round[i], round[i + 1]) + "-" + Math.max(round[i], round[i + 1]));
					}
				}
			}
			// Every pair plays exactly once, for example 5 players give 5 * 4 / 2 = 10 games.
			assertEquals(players * (players - 1) / 2, games.size());
		}
		// the double round robin repeats the rounds with the colours reversed
		int[][] twice = ChessAppUtils.buildDoubleRoundRobin(4);
		// For 4 players, the 3 rounds come twice, so there are 6 in all, and round 3 is round 0
		// with each pair's two entries swapped.
		assertEquals(6, twice.length);
		assertArrayEquals(new int[] {twice[0][1], twice[0][0], twice[0][3], twice[0][2]}, twice[3]);
	}
}
