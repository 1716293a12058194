/*
 * Runs one background match request at a time and mirrors it with a status notification. A mode
 * from 1 to 8 picks a column of the three parallel arrays and sends its flag/value pair. A mode of
 * 100 or more is treated as an event id: it is sent as a selection, and the notification is titled
 * from the event stored in ChessDatabase. startMatch always calls stopMatch first, and stopMatch
 * sends the cancel message for the stored mode's range, so mode and running must change together.
 */
package com.zebra.ichess.game.intent;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.zebra.ichess.R;
import com.zebra.ichess.app.ChessDatabase;
import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.event.EventInfo;
import com.zebra.ichess.util.ChessAppUtils;

public class BackgroundMatchNotifier {
	private MyApplication app;
	private NotificationManager notificationManager; 
	private boolean running;
	private int mode;

	/**
	 * Parallel arrays indexed by mode 1..8, with index 0 unused. Slot 5 holds the per-user custom
	 * option and is overwritten by loadCustomOption and saveCustomOption.
	 */
	private static final int[] modeValues = {0, 1, 4, 2, 8, 0, 1, 1, 1};
	private static final int[] matchFlags = {0, 0x2000, 0x2000, 0x2000, 0x2000, 0x2000, 0x200A, 0x200B, 0x200C};
	
	private static final String[] modeTitles = {"", "积分赛 [5+2]", "积分赛 [10+0]", "积分赛 [15+10]", "积分赛 [30+15]", "积分赛 [自定义]", "快棋 [1+0]", "盲棋 [10+5]", "Chess960 [10+5]"};
	
	BackgroundMatchNotifier() {
		app = MyApplication.getInstance();
		notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);  
	}
	
	public int loadCustomOption() {
		modeValues[5] = app.getIntPref(ChessAppUtils.appendUserId("customOption"), 0);
		return modeValues[5];
	}
	
	/**
	 * A mode of 0, a negative mode or a mode from 9 to 99 matches neither branch, so running stays
	 * false after the stop. Example: mode 3 sends the pair (0x2000, 2) and uses modeTitles[3] as
	 * the title.
	 */
	public void startMatch(int mode) {
		stopMatch();
		
		if (mode > 0 && mode < 9) {
			this.mode = mode;
			running = true;
			
			CommandSender.sendConfigPair(matchFlags[mode], modeValues[mode]);
			Notification notification = new NotificationCompat.Builder(app)
				.setSmallIcon(R.drawable.icon).setTicker("后台匹配").setContentTitle(modeTitles[mode])
				.setContentText("正在后台匹配玩家中").getNotification();  
            // notify here and cancel in stopMatch use the same id, so a new match replaces the old
            // notification rather than adding a second one.
            notificationManager.notify(2131296307, notification);  
		}
		else if (mode >= 100) {
			this.mode = mode;
			running = true;
			CommandSender.sendSelection(mode);
			EventInfo event = ChessDatabase.getInstance().loadMatch(mode);
			Notification notification = new NotificationCompat.Builder(app)
				.setSmallIcon(R.drawable.icon).setTicker("后台准备")
				.setContentTitle(event.getName() + " [" + event.getTime() + "+" + event.getAdd() + "]")
				.setContentText("正在后台准备中").getNotification();
            notificationManager.notify(2131296307, notification);  
		}
	}
	
	public void stopMatch() {
		if (running) {
			running = false;
			
			if (mode > 0 && mode < 9)
				CommandSender.sendCommand((byte) 14);
			else if (mode >= 100)
				CommandSender.sendCommandCode(mode);
			
			notificationManager.cancel(2131296307);  
		}
	}
	
	public void saveCustomOption(int option) {
		modeValues[5] = option;
		app.putInt(ChessAppUtils.appendUserId("customOption"), option);
	}
	
	public void refreshMatch() {
		if (running) {
			if (mode > 0 && mode < 9)
				CommandSender.sendConfigPair(matchFlags[mode], modeValues[mode]);
			else if (mode >= 100)
				CommandSender.sendSelection(mode);
		}
	}

	public boolean isRunning() {
		return running;
	}

	public int getMode() {
		return mode;
	}
}
