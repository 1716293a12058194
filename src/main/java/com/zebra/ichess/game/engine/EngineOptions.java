/*
 * Holds default UCI option values that StockfishEngine.setOptions sends as setoption commands.
 * setOption only replaces names already present and returns false for unknown ones, and iteration
 * yields the Map.Entry pairs.
 */
package com.zebra.ichess.game.engine;

import com.zebra.ichess.tool.set.AppSettings2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EngineOptions implements Iterable {
	private Map options = new HashMap();
	
	public EngineOptions() {
		super();
		
		// default option settings
		options.put("Threads", AppSettings2.getThreadCount());
		options.put("Hash", AppSettings2.getHashSize());
		options.put("Skill Level", 20);
		options.put("UCI_Chess960", false);
		options.put("MultiPV", 1);
	}
	
	public boolean setOption(String option, Object value) {
		if (!options.containsKey(option)) {
			return false;
		}

		options.put(option, value);
		
		return true;
	}
	
	@Override
	public Iterator iterator() {
		return options.entrySet().iterator();
	}
}
