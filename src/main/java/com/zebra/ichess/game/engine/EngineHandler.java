/*
 * Delivers engine messages posted by OutputReader to the engine's current listener: what 0 goes to
 * onInfo, and what 1 goes to onMoveResult with arg1 decoded, where 0 means no move.
 */
package com.zebra.ichess.game.engine;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.game.core.Move;

import java.util.List;

class EngineHandler extends Handler {
	final StockfishEngine engine;
	
	EngineHandler(StockfishEngine engine) {
		super();
		this.engine = engine;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Messages arriving after detach find no listener and are dropped.
		if (engine.listener != null) {
			switch (msg.what) {
				case 0:
					engine.listener.onInfo((UciInfo) msg.obj);
					break;
				
				case 1:
					engine.listener.onMoveResult(msg.arg1 == 0 ? null : Move.decode(msg.arg1), (List) msg.obj);
					break;
			}
		}
	}
}
