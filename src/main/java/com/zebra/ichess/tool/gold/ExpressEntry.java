/*
 * Holds one tracking step: its time text and its description.
 */
package com.zebra.ichess.tool.gold;

class ExpressEntry {

	String time;

	String content;

	final ExpressQueryActivity activity;

	ExpressEntry(ExpressQueryActivity activity) {
		this.activity = activity;
	}

}
