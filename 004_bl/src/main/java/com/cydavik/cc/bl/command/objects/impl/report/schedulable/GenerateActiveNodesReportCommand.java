/*
 * Schedulable form of GetActiveNodesReportCommand: it inherits everything from that command and
 * adds only the Report that SchedulableReportCommand requires, which stays null until setReport is
 * called.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.GetActiveNodesReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

public class GenerateActiveNodesReportCommand extends GetActiveNodesReportCommand implements SchedulableReportCommand {

	private static final long serialVersionUID = 766574224703435095L;

	private Report report;

	public GenerateActiveNodesReportCommand() {
		super();
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}
}
