/*
 * Requests the history records of one task, identified by a TaskPK given to the constructor. The
 * setter lets that key be replaced after construction.
 */
package com.cydavik.cc.bl.command.objects.impl.scheduler;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

public class GetTaskHistoryCommand extends AbstractCommand {

	private static final long serialVersionUID = 3727442910395523074L;

	private TaskPK taskPK;

	public GetTaskHistoryCommand(TaskPK taskPK) {
		this.taskPK = taskPK;
	}

	public TaskPK getTaskPK() {
		return taskPK;
	}

	public void setTaskPK(TaskPK taskPK) {
		this.taskPK = taskPK;
	}
}
