/*
 * Receives each UciInfo that EngineCenter stores after a search.
 */
package com.zebra.ichess.game.engine;

public interface InfoListener {
	public void onInfo(UciInfo info);
}
