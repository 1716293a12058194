package com.zebra.ichess.analysis;

import android.util.DisplayMetrics;

import com.zebra.ichess.app.MyApplication;

/**
 * The bought period of the data service, as the server reports it to MyApplication, and the screen
 * metrics the analysis screens size their views with.
 */
public class AnalysisPeriod {

	/**
	 * Days left of the data service; negative when it was never bought.
	 */
	public static int getRemainingDays() {
		return MyApplication.getInstance().getCurrentId();
	}

	public static DisplayMetrics getDisplayMetrics() {
		return MyApplication.getInstance().getDisplayMetrics();
	}
}
