/*
 * Schedulable form of GetUserGroupsDataReportCommand; it adds nothing but the Report slot required
 * by SchedulableReportCommand, which stays null until setReport is called.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.GetUserGroupsDataReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

public class GenerateUserGroupsDataReportCommand extends GetUserGroupsDataReportCommand implements SchedulableReportCommand {

	private static final long serialVersionUID = 2487803720678242182L;

	private Report report;

	public GenerateUserGroupsDataReportCommand() {
		super();
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}
}
