/*
 * Opens the screen linked to a tapped task, reading the link name from preferences. When no name
 * matches, it closes the task activity instead.
 */
package com.zebra.ichess.game;

import android.view.View;
import android.widget.AdapterView;

import com.zebra.ichess.learn.PuzzleBookcaseActivity;
import com.zebra.ichess.tool.InviteActivity;
import com.zebra.ichess.tool.gold.RechargeActivity;
import com.zebra.ichess.tool.play.PlayActivity;

class TaskItemClickListener implements AdapterView.OnItemClickListener {
	final TaskActivity activity;

	TaskItemClickListener(TaskActivity _activity) {
		activity = _activity;
	}

	// 点击任务项
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获得任务
		TaskEntry task = (TaskEntry) activity.adapter.getItem(position);
		// The key is built from the task id; for example, id 4 reads task4-link. The default is an
		// empty string, which matches no branch below.
		String desc = TaskActivity.app.getStringPref("task" + task.getId()
				+ "-link", "");
		if (desc.equals("DailogGameMatchActivity")) {
			// 快速对战
			DailogGameMatchActivity.start(activity);
		} else if (desc.equals("PuzzleActivity0")) {
			// Each of the four PuzzleActivity link names opens the same puzzle bookcase.
			PuzzleBookcaseActivity.start(activity);
		} else if (desc.equals("PuzzleActivity1")) {
			PuzzleBookcaseActivity.start(activity);
		} else if (desc.equals("PuzzleActivity2")) {
			PuzzleBookcaseActivity.start(activity);
		} else if (desc.equals("PuzzleActivity3")) {
			PuzzleBookcaseActivity.start(activity);
		} else if (desc.equals("InviteActivity")) {
			// 好友约战
			InviteActivity.start(activity);
		} else if (desc.equals("ShopActivity")) {
			// 充值
			RechargeActivity.start(activity);
		} else if (desc.equals("PlayActivity")) {
			PlayActivity.launch(activity);
		} else {
			// Empty or unrecognized link names close the task list instead.
			activity.finish();
		}
		
	}
}
