/*
 * Holds the process-wide task list, a queue of rewards waiting to be shown, and a filter of event
 * keys built from unfinished tasks. Tasks are added with addTask and patched with updateTask.
 * refreshEvents then rebuilds the filter, sorts the list and notifies the status listener through
 * the handler. notifyEvent forwards only events named in the filter, and showNextReward pops one
 * packed reward per call.
 */
package com.zebra.ichess.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

import com.zebra.ichess.app.MyApplication;
import com.zebra.ichess.app.sender.CommandSender;
import com.zebra.ichess.social.friend.DataChangeListener;
import com.zebra.ichess.tool.gold.DailogGoldGetActivity;
import com.zebra.ichess.tool.gold.GoldManager;
import com.zebra.ichess.util.ChessAppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

// 管理类
public class TaskManager {
	private static TaskManager instance;
	private List tasks;
	private Queue pendingRewards;
	private int completedCount;
	private String eventFilter;
	DataChangeListener statusListener;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this manager. The
	 * first getInstance call must therefore run on a thread that has a looper, such as the main
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new TaskManagerHandler(this);

	public static TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public TaskManager() {
		tasks = new ArrayList();
		pendingRewards = new LinkedList();
		eventFilter = "";
	}

	public List getTasks() {
		return tasks;
	}

	public void setCompletedCount(int value) {
		completedCount = value;
	}

	// 排队等待展示
	public void queueReward(int taskid, int reward) {
		// Packs the id into the high 16 bits and the reward into the low 16 bits: id 3 with reward
		// 50 gives 196658. The reward must be in 0..65535 to unpack intact in showNextReward.
		int value = taskid << 16 | reward;
		pendingRewards.offer(value);
	}

	// 任务更新
	public void updateTask(int taskId, int progress, int target) {
		for (Object data : tasks) {
			TaskEntry entry = (TaskEntry) data;
			// Only the first entry with this id changes; an unknown id is ignored.
			if (entry.taskId == taskId) {
				entry.progress = progress;
				entry.target = target;
				break;
			}
		}
	}

	// 任务列表初始化
	public void addTask(int order, int taskId, int progress, int target) {
		TaskEntry task = new TaskEntry(this);
		task.taskId = taskId;
		task.sortOrder = order;
		task.progress = progress;
		task.target = target;
		tasks.add(task);
	}

	// 展示队列里的信息
	public void showNextReward(Activity activity) {
		if (!pendingRewards.isEmpty()) {
			int data = (Integer) pendingRewards.poll();
			DailogGoldGetActivity.start(activity, "任务完成", MyApplication
					.getInstance()
					.getStringPref("task" + (data >>> 16) + "-title", ""),
					data & 0xFFFF, "拥有金币 " + GoldManager.getInstance().getGold());
		}
	}

	public void setStatusListener(DataChangeListener listener) {
		this.statusListener = listener;
	}

	// 匹配事件
	public void notifyEvent(String cmdKey, String option) {
		// The filter is a plain concatenation of event strings, so a key matches whenever its
		// bracketed form appears anywhere in it, e.g. "[win]" inside "[win][draw]".
		if (this.eventFilter.contains("[" + cmdKey + "]")) {
			CommandSender.sendTextPair(cmdKey, option);
		}
	}

	// 未完成任务
	public int countFinished() {
		int finished = 0;
		for (Object data : tasks) {
			TaskEntry task = (TaskEntry) data;
			// Counts tasks whose progress is still below their target.
			if (task.progress < task.target) {
				++finished;
			}
		}
		return finished;
	}

	public void clearTasks() {
		tasks.clear();
	}

	public int getCompletedCount() {
		return completedCount;
	}

	// 本地加载
	public void loadTaskStates() {
		int[] idArray = MyApplication.getInstance().getIntArray(
				ChessAppUtils.appendUserId("taskList"));
		for (Object data : tasks) {
			TaskEntry task = (TaskEntry) data;
			// Any task whose id is missing from the stored array stays hidden, which the task list
			// shows as a badge. An empty stored array marks every task hidden.
			task.hidden = true;
			for (int i = 0; i < idArray.length; ++i) {
				if (task.getId() == idArray[i]) {
					task.hidden = false;
					break;
				}
			}
		}
	}

	// 更新本地显示状态
	public void saveTaskStates() {
		int[] idArray = new int[tasks.size()];
		for (int i = 0; i < tasks.size(); ++i) {
			idArray[i] = ((TaskEntry) tasks.get(i)).getId();
			((TaskEntry) tasks.get(i)).hidden = false;
		}

		MyApplication.getInstance().putIntArray(
				ChessAppUtils.appendUserId("taskList"), idArray);
	}

	// 事件列表
	public void refreshEvents() {
		eventFilter = "";
		for (Object data : tasks) {
			TaskEntry task = (TaskEntry) data;
			if (task.progress != task.target) {
				String taskEvent = MyApplication.getInstance().getStringPref(
						"task" + task.taskId + "-event", null);
				if (taskEvent != null) {
					eventFilter = eventFilter + taskEvent;
				}
			}
		}

		Collections.sort(tasks);

		if (statusListener != null) {
			handler.sendEmptyMessage(0);
		}
	}
}
