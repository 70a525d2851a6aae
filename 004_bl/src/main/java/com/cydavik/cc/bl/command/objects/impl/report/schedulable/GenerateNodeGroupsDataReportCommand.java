/*
 * Schedulable form of GetNodeGroupDataReportCommand; it inherits that command unchanged and adds
 * only the Report required by SchedulableReportCommand, left null until setReport is called.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.GetNodeGroupDataReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

public class GenerateNodeGroupsDataReportCommand extends GetNodeGroupDataReportCommand implements SchedulableReportCommand {

	private static final long serialVersionUID = 1721782141536940004L;

	private Report report;

	public GenerateNodeGroupsDataReportCommand() {
		super();
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}
}
