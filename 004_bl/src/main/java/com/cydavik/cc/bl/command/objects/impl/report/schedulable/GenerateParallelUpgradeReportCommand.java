/*
 * Holds a scheduler task key and a report key, both fixed at construction, plus a Report that
 * SchedulableReportCommand lets a run fill in; unlike the keys, the report starts null and can be
 * replaced.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.report.ReportPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;

/**
 * Fills the report given with the status of the parallel upgrade task given.
 */
public class GenerateParallelUpgradeReportCommand extends AbstractCommand implements SchedulableReportCommand {

	private static final long serialVersionUID = 4041684667140760482L;

	private TaskPK taskPK;
	private ReportPK reportPK;
	private Report report;

	/**
	 * Both keys are stored as given, with no null check, and no setter exists to change them
	 * later.
	 */
	public GenerateParallelUpgradeReportCommand(TaskPK taskPK, ReportPK reportPK) {
		this.taskPK = taskPK;
		this.reportPK = reportPK;
	}

	public TaskPK getTaskPK() {
		return taskPK;
	}

	public ReportPK getReportPK() {
		return reportPK;
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}
}
