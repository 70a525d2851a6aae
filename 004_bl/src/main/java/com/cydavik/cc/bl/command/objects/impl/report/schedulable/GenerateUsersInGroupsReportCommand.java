/*
 * Extends AbstractCommand directly, so apart from the Report required by SchedulableReportCommand,
 * null until setReport, it carries no parameters of its own.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

public class GenerateUsersInGroupsReportCommand extends AbstractCommand implements SchedulableReportCommand {

	private static final long serialVersionUID = 118426786471696090L;

	private Report report;

	public GenerateUsersInGroupsReportCommand() {
		super();
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}
}
