/*
 * Makes the node asset query schedulable by adding a holder for its owning Report.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.GetNodeAssetReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

/**
 * Generates a node asset report.
 * 
 *
 */
public class GenerateNodeAssetReportCommand extends GetNodeAssetReportCommand implements SchedulableReportCommand {
	
	private static final long serialVersionUID = 1L;

	
	private Report report;

	/**
	 * Forwards the report parameters to the query command unchanged.
	 */
	public GenerateNodeAssetReportCommand(
			NodeAssetReportParameters reportParams) {
		super(reportParams);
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
