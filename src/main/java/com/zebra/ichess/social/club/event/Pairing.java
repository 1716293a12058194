/*
 * Holds one game of a round: two players and an integer result code that is 0 until set. Players
 * can be given directly or as user ids resolved through FriendManager.
 */
package com.zebra.ichess.social.club.event;

import com.zebra.ichess.social.friend.Friend;
import com.zebra.ichess.social.friend.FriendManager;

public class Pairing {

	private static final FriendManager friendManager = FriendManager.getInstance();
	
	private int result;
	private Friend player1;
	private Friend player2;
	public Pairing() {
		// nothing to do.
	}
	public Pairing(int player1Id, int player2Id) {
		// Building from ids follows the same rules as the id setters.
		setPlayer1Id(player1Id);
		setPlayer2Id(player2Id);
	}
	public Pairing(Friend player1, Friend player2) {
		setPlayer1(player1);
		setPlayer2(player2);
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public void setPlayer1(Friend player1) {
		this.player1 = player1;
	}
	public void setPlayer1Id(int userId) {
		// Ids of 0 or below are ignored and leave the current player as it was, null for a new
		// pairing.
		if (userId > 0) {
			this.player1 = friendManager.getFriend(userId);
		}
	}
	public void setPlayer2(Friend player2) {
		this.player2 = player2;
	}
	public boolean hasBothPlayers() {
		return player1 != null && player2 != null;
	}
	public int getPlayer1Id() {
		// Returns -1 while no player is set.
		return player1 == null ? -1 : player1.getUserId();
	}
	public void setPlayer2Id(int userId) {
		if (userId > 0) {
			this.player2 = friendManager.getFriend(userId);
		}
	}
	public Friend getPlayer1() {
		return player1;
	}
	public int getPlayer2Id() {
		return player2 == null ? -1 : player2.getUserId();
	}
	public Friend getPlayer2() {
		return player2;
	}
	
}
