/*
 * Hands each delayed message back to the activity, whose scheduleRefresh posts the next one,
 * forming a repeating loop.
 */
package com.zebra.ichess.extra;

import android.os.Handler;
import android.os.Message;

class HelpAnalysisHandler extends Handler
{
	final HelpAnalysisActivity activity;

	HelpAnalysisHandler( HelpAnalysisActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage( Message msg )
	{
		activity.scheduleRefresh();
	}
}
