/*
 * Requests one scheduled task by its TaskPK. The key is filled in through setTaskPK after the
 * no-argument constructor and stays null until then.
 */
package com.cydavik.cc.bl.command.objects.impl.scheduler;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

public class GetTaskCommand extends AbstractCommand {

	private static final long serialVersionUID = 4502569573163626031L;

	private TaskPK taskPK;

	public GetTaskCommand() {
		super();
	}

	public TaskPK getTaskPK() {
		return taskPK;
	}

	public void setTaskPK(TaskPK taskPK) {
		this.taskPK = taskPK;
	}
}
