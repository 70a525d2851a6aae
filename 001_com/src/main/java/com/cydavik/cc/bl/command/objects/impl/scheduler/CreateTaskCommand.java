/*
 * Command whose only payload is the Task to create. The task is supplied through setTask after the
 * no-argument constructor and stays null until that setter is called.
 */
package com.cydavik.cc.bl.command.objects.impl.scheduler;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;

/**
 * Creates a scheduled task.
 */
public class CreateTaskCommand extends AbstractCommand {

	private static final long serialVersionUID = 41593405436409532L;

	private Task task;

	public CreateTaskCommand() {
		super();
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}
}
