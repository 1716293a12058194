/*
 * Acts on messages from PuzzleOnlineActivity: 2 redraws the countdown, 1 undoes one move, 0 plays
 * the move carried in obj; nothing happens before a puzzle is loaded.
 */
package com.zebra.ichess.learn.online;

import android.os.Handler;
import android.os.Message;

import com.zebra.ichess.R;
import com.zebra.ichess.game.core.Move;
import com.zebra.ichess.util.TimeFormatter;

class TimerHandler extends Handler {
	
	final PuzzleOnlineActivity activity;
	
	TimerHandler(PuzzleOnlineActivity ctx){
		activity = ctx;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (activity.puzzle == null)
			return;
		switch (msg.what) {
		case 2:// 计时器
			if (activity.result == 0) {
				long currTime = System.currentTimeMillis();
				long thinkTime = activity.elapsedTime + currTime - activity.startTime;
				// The countdown is twice avTime minus thinking time; past zero it turns red and
				// shows the overrun.
				long time = 2 * activity.puzzle.getAvTime() - thinkTime;
				activity.timerText.setTextColor(activity.getResources().getColor(time < 0 ? R.color.ntf_r2 : R.color.title_gray));
				activity.timerText.setText(TimeFormatter.formatClock(Math.abs(time)));
				// Removing pending ticks first keeps a single chain, since applyPuzzle and
				// onResume also send message 2.
				activity.timerHandler.removeMessages(2);
				// The delay reaches the next whole second: 59300 waits 300 ms; -1300 has remainder
				// -300 and waits 700 ms to reach -2000.
				activity.timerHandler.sendEmptyMessageDelayed(2, time >= 0 ? (time % 1000) : (1000 + (time % 1000)));
			} else {
				long time = 2 * activity.puzzle.getAvTime() - activity.elapsedTime;
				activity.timerText.setText(TimeFormatter.formatClock(Math.abs(time)));
				activity.timerText.setTextColor(activity.getResources().getColor(time < 0 ? R.color.ntf_r2 : R.color.title_gray));
			}
			break;

		case 1:// 回退
			activity.controller.undo(1);
			break;
		case 0:// 机器一步
			activity.controller.makeMove((Move) msg.obj);
			break;
		}
	}

}
