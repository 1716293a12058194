/*
 * Runs on its own thread and reads the engine's standard output line by line until the stream
 * ends, the process field is null or the thread is interrupted. Info lines become UciInfo entries
 * parsed against the engine's current FEN; they are gathered in infoLines and posted as message 0.
 * A bestmove line posts message 1 with the encoded move and the gathered infos.
 */
package com.zebra.ichess.game.engine;

import android.util.Log;

import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.game.core.MoveNotation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

class OutputReader implements Runnable {
	final StockfishEngine engine;
	
	OutputReader(StockfishEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void run() {
		if (engine.process != null) {
			InputStream is = engine.process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr, 8194);
			
			String line;
			try {
				while ((line = br.readLine()) != null) {
					if (engine.process == null || Thread.currentThread().isInterrupted()) {
						return;
					}

					Log.w("stockfish", line);

					if (line.startsWith("info")
						&& !line.contains("currmove")
						&& !line.contains("bound")) {
						UciInfo info = UciInfo.parse(engine.fen, line);
						engine.infoLines.add(info);

						engine.handler.sendMessage(engine.handler.obtainMessage(0, info));
					} else if (line.startsWith("bestmove")) {
						String[] cells = line.split(" ");
						
						Move best = MoveNotation.parseMove(cells[1]);
						// 0 stands for no parsed move, which EngineHandler turns back into null.
						short bestMove = best == null ? 0 : Move.encode(best);

						// A copy is posted because infoLines is cleared right after, for the next
						// search.
						ArrayList infos = new ArrayList(engine.infoLines);

						engine.handler.sendMessage(engine.handler.obtainMessage(1, bestMove, 0, infos));
						engine.infoLines.clear();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
