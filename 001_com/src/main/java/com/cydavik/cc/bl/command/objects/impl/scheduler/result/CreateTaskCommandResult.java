package com.cydavik.cc.bl.command.objects.impl.scheduler.result;

import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

/**
 * A success that also carries the key of the task created.
 */
public class CreateTaskCommandResult extends SuccessCommandResult {

	private static final long serialVersionUID = 3680664699280516509L;

	private TaskPK taskPK;

	/**
	 * Extending SuccessCommandResult makes a creation result read as a success, and it also adds
	 * the new task's key.
	 */
	public CreateTaskCommandResult(TaskPK taskPK) {
		super();
		this.taskPK = taskPK;
	}

	public TaskPK getTaskPK() {
		return taskPK;
	}
}
