/*
 * One round of an event: a status code, a start time in milliseconds and its list of pairings.
 */
package com.zebra.ichess.social.club.event;

import java.util.ArrayList;
import java.util.List;

public class Round {
	
	private int status;
	private long time;
	private List<Pairing> pairings = new ArrayList<Pairing>();

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public void addPairing(Pairing pairing) {
		this.pairings.add(pairing);
	}
	public void setPairings(List pairings) {
		this.pairings = pairings;
	}
	public long getTime() {
		return time;
	}
	/**
	 * Returns the live list, so callers such as RoundListAdapter2 add and remove pairings in
	 * place.
	 */
	public List<Pairing> getPairings() {
		return pairings;
	}
	
}
