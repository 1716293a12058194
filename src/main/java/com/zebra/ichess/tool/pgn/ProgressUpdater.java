package com.zebra.ichess.tool.pgn;

import android.app.ProgressDialog;

class ProgressUpdater implements Runnable {
	/**
	 * The parser that posted this update.
	 */
	final PgnParser owner;
	
	private final ProgressDialog pd;
	private final int percent;
	
	ProgressUpdater(PgnParser owner, ProgressDialog pd, int percent) {
		super();
		this.owner = owner;
		
	    this.pd = pd;
	    this.percent = percent;
    }
	
	@Override
    public void run() {
	    // parse posts this through runOnUiThread, so the dialog is updated only on the UI thread.
	    pd.setProgress(percent);
    }
	
}
