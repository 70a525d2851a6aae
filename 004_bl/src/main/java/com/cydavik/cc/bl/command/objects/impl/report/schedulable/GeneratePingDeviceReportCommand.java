/*
 * Makes the ping device query schedulable by adding a holder for its owning Report.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.GetPingDeviceReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

import java.util.Collection;

/**
 * Generates ping device report. 
 * 
 *
 */
public class GeneratePingDeviceReportCommand extends GetPingDeviceReportCommand implements SchedulableReportCommand {
	
	private static final long serialVersionUID = 7547602991142532L;
	
	private Report report;

	/**
	 * Passes the raw collection of appliance keys to the query command unchanged.
	 */
	public GeneratePingDeviceReportCommand(Collection appPrimaryKeys) {
		super(appPrimaryKeys);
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
