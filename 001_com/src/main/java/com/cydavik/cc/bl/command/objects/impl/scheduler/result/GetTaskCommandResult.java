/*
 * Returns a single Task, set once in the constructor with no setter. It holds whatever was passed
 * in, including null.
 */
package com.cydavik.cc.bl.command.objects.impl.scheduler.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;

public class GetTaskCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1958465532613344600L;

	private Task task;

	public GetTaskCommandResult(Task task) {
		this.task = task;
	}

	public Task getTask() {
		return task;
	}
}
