package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

/**
 * Counts the scheduled upgrade tasks that overlap the task given at the execution time given.
 */
public class GetOverlappingScheduledUpgradeTasksCountCommand extends AbstractCommand {

	private static final long serialVersionUID = 1411356938008109506L;

	private TaskPK taskPK;
	private Long taskExecutionTime;

	/**
	 * The execution time is a boxed Long, so null is accepted and kept, since nothing here unboxes
	 * it. Both values are fixed, with no setters.
	 */
	public GetOverlappingScheduledUpgradeTasksCountCommand(TaskPK taskPK, Long taskExecutionTime) {
		this.taskPK = taskPK;
		this.taskExecutionTime = taskExecutionTime;
	}

	public TaskPK getTaskPK() {
		return taskPK;
	}

	public Long getTaskExecutionTime() {
		return taskExecutionTime;
	}
}
