/*
 * Links one scheduler task key with one report key. Both are fixed by the constructor and read
 * back through getters, and neither is checked for null here.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.report.ReportPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

public class UpdateRestartDevicesTaskStatusReportCommand extends AbstractCommand {

	private static final long serialVersionUID = 4495339280182349310L;

	private TaskPK taskPK;
	private ReportPK reportPK;

	public UpdateRestartDevicesTaskStatusReportCommand(TaskPK taskPK, ReportPK reportPK) {
		this.taskPK = taskPK;
		this.reportPK = reportPK;
	}

	public TaskPK getTaskPK() {
		return taskPK;
	}

	public ReportPK getReportPK() {
		return reportPK;
	}
}
