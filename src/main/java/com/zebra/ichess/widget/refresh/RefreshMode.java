package com.zebra.ichess.widget.refresh;

/**
 * Which end of the list a pull is let through at: the start (pull down to refresh), the end (pull
 * up to load more) or both.
 */
public enum RefreshMode {
	PULL_FROM_START,
	PULL_FROM_END,
	BOTH;

	/**
	 * True when a pull down at the top of the list starts a refresh.
	 */
	boolean allowsStart() {
		return this == PULL_FROM_START || this == BOTH;
	}

	/**
	 * True when a pull up at the bottom of the list starts loading more.
	 */
	boolean allowsEnd() {
		return this == PULL_FROM_END || this == BOTH;
	}
}
