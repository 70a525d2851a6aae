/*
 * Pairs the Task to update with the TaskUpdateData to apply to it. Both are set through setters
 * after the no-argument constructor and stay null until those setters are called.
 */
package com.cydavik.cc.bl.command.objects.impl.scheduler;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskUpdateData;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;

/**
 * Updates a scheduled task with the data given.
 */
public class UpdateTaskCommand extends AbstractCommand {

	private static final long serialVersionUID = 4195249679379742946L;

	private Task task;
	/**
	 * The changes are kept apart from the task, so the update data travels next to the Task rather
	 * than being merged into it.
	 */
	private TaskUpdateData updateData;

	public UpdateTaskCommand() {
		super();
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public TaskUpdateData getUpdateData() {
		return updateData;
	}

	public void setUpdateData(TaskUpdateData updateData) {
		this.updateData = updateData;
	}
}
