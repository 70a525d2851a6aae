package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.SchedulableCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

/**
 * A command that can be scheduled and whose run fills in a report.
 */
public interface SchedulableReportCommand extends SchedulableCommand {

	public Report getReport();

	/**
	 * Declared here so a report can be attached without knowing the command type.
	 */
	public void setReport(Report report);
}
