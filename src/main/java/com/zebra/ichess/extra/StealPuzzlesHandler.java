/*
 * Runs on the thread that created it and routes fetcher results: message 0 shows page text in the
 * status view, and any other code is loaded as a FEN.
 */
package com.zebra.ichess.extra;

import android.os.Handler;
import android.os.Message;

class StealPuzzlesHandler extends Handler
{
	final StealPuzzlesActivity activity;

	StealPuzzlesHandler( StealPuzzlesActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage( Message msg )
	{
		if ( msg.what == 0 )
		{
			activity.statusView.setText( msg.obj.toString() );
		}
		else
		{
			activity.showPuzzle( msg.obj.toString() );
		}
	}
}
