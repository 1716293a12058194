/*
 * One task in the task list, holding progress, a target, a hidden flag and a sortOrder that
 * defines its natural ascending order.
 */
package com.zebra.ichess.game;

// 任务列表
public class TaskEntry implements Comparable {
	final TaskManager manager;

	public TaskEntry(TaskManager _manager) {
		manager = _manager;
	}

	public int getId() {
		return this.taskId;
	}

	int taskId;
	int sortOrder;
	int progress;
	int target;
	boolean hidden;

	public int compareOrder(TaskEntry other) {
		return this.sortOrder > other.sortOrder ? 1
				: this.sortOrder < other.sortOrder ? -1 : 0;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	@Override
	public int compareTo(Object another) {
		// The argument is cast, so comparing with anything that is not a TaskEntry throws
		// ClassCastException.
		return this.compareOrder((TaskEntry) another);
	}
}
