package com.cydavik.cc.bl.command.objects.impl.scheduler.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Carries the tasks that were running and so were not deleted.
 */
public class DeleteTasksCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4480160576781932909L;

	/**
	 * This raw collection of the running tasks left in place is held by reference, and a null
	 * argument passes through unchanged.
	 */
	private Collection runningTasks;

	public DeleteTasksCommandResult(Collection runningTasks) {
		this.runningTasks = runningTasks;
	}

	public Collection getRunningTasks() {
		return runningTasks;
	}
}
