/*
 * Carries the key of one scheduler task, set once by the constructor and read back through its
 * getter; there is no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

public class GetParallelUpgradeTaskStatusReportCommand extends AbstractCommand {

	private static final long serialVersionUID = 2548613448939413863L;

	private TaskPK taskPK;

	public GetParallelUpgradeTaskStatusReportCommand(TaskPK taskPK) {
		this.taskPK = taskPK;
	}

	public TaskPK getTaskPK() {
		return taskPK;
	}
}
