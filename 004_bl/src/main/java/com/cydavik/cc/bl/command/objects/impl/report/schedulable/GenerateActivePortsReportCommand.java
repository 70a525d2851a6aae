/*
 * Schedulable form of GetAllActivePortConnectionsCommand; it keeps all inherited state and adds
 * just the Report slot required by SchedulableReportCommand, null until setReport fills it.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.GetAllActivePortConnectionsCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

public class GenerateActivePortsReportCommand extends GetAllActivePortConnectionsCommand implements SchedulableReportCommand {

	private static final long serialVersionUID = 313463187187353435L;

	private Report report;

	public GenerateActivePortsReportCommand() {
		super();
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}
}
