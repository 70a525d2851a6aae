/*
 * Makes the port-status query schedulable, adding only a holder for the Report it belongs to.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.GetAllPortsByPortStatusCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

import java.util.Collection;

/**
 * Generate Query Port Report Command
 * 
 *
 */
public class GenerateQueryPortReportCommand extends GetAllPortsByPortStatusCommand implements SchedulableReportCommand {
	
	private static final long serialVersionUID = 754760299678998622L;
	
	private Report report;

	/**
	 * Both the raw port-status collection and the boolean go to the query command unchanged, in
	 * the same order.
	 */
	public GenerateQueryPortReportCommand(Collection portStatus, boolean portsGhosed) {
		super(portStatus, portsGhosed);
	}

	@Override
	public Report getReport() {
		return report;
	}

	@Override
	public void setReport(Report report) {
		this.report = report;		
	}
}
