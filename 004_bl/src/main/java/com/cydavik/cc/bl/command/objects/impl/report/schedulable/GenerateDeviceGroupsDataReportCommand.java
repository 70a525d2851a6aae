/*
 * Schedulable form of GetDeviceGroupDataReportCommand; beyond the inherited state it holds only
 * the Report required by SchedulableReportCommand, which is null until setReport is called.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.GetDeviceGroupDataReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

public class GenerateDeviceGroupsDataReportCommand extends GetDeviceGroupDataReportCommand implements SchedulableReportCommand {

	private static final long serialVersionUID = 329253894812759823L;

	private Report report;

	public GenerateDeviceGroupsDataReportCommand() {
		super();
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}
}
