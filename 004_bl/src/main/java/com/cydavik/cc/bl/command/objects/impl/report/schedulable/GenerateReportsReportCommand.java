/*
 * Schedulable form of GetReportsReportCommand; it must be built with a ReportFilter, which goes
 * straight to the parent constructor, and it adds a Report that starts null until setReport.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.GetReportsReportCommand;
import com.cydavik.cc.bl.objects.dto.report.ReportFilter;
import com.cydavik.cc.bl.objects.persistable.report.Report;

public class GenerateReportsReportCommand extends GetReportsReportCommand implements SchedulableReportCommand {

	private static final long serialVersionUID = 117305804636907809L;

	private Report report;

	public GenerateReportsReportCommand(ReportFilter filter) {
		super(filter);
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}
}
