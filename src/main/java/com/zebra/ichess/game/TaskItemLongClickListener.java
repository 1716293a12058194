/*
 * A long press asks to switch a task. Task id 0 is refused; other tasks send a request carrying
 * the task's sortOrder, but only while the completed count is above zero.
 */
package com.zebra.ichess.game;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.util.ChessAppUtils;

class TaskItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final TaskActivity activity;

	TaskItemLongClickListener(TaskActivity _activity) {
		activity = _activity;
	}

	// 切换任务
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 获得任务
		TaskEntry task = (TaskEntry) activity.adapter.getItem(position);
		if (task.taskId == 0) {
			ChessAppUtils.showLongToastText("每日首胜任务不能切换");
		} else if (TaskActivity.taskManager.getCompletedCount() > 0) {
			CommandSender.requestGameRecord(task.sortOrder);
		} else {
			ChessAppUtils.showLongToastText("今日切换机会已用完");
		}
		// Consumes the long press, so no item click follows it.
		return true;
	}
}
