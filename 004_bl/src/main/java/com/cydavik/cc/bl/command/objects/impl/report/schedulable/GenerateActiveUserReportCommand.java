/*
 * Schedulable form of GetAllLoggedUsersCommand; it inherits that command unchanged and adds the
 * Report that SchedulableReportCommand exposes, which starts null until setReport.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.user.GetAllLoggedUsersCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

public class GenerateActiveUserReportCommand extends GetAllLoggedUsersCommand implements SchedulableReportCommand {

	private static final long serialVersionUID = 1651080592392246974L;

	private Report report;

	public GenerateActiveUserReportCommand() {
		super();
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}
}
