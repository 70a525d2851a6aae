/*
 * Wraps the availability query as a schedulable report, with a flag that selects the node form of
 * the report over the device form.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.GetAvailabilityReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

/**
 * Generates device and node availability report.
 * 
 * 
 *
 */
public class GenerateAvailabilityReportCommand extends
												GetAvailabilityReportCommand implements 
												SchedulableReportCommand {
	
	private static final long serialVersionUID = 0;

	/**
	 * Set at construction and changeable later; this class only stores it and never reads it.
	 */
	private boolean nodeReport;
	private Report report;

	/**
	 * Calls the no-argument superclass constructor, so every other query setting keeps its default
	 * until set.
	 */
	public GenerateAvailabilityReportCommand(boolean nodeReport) {
		super();
		this.nodeReport = nodeReport;
	}

	public boolean isNodeReport() {
		return nodeReport;
	}

	public void setNodeReport(boolean nodeReport) {
		this.nodeReport = nodeReport;
	}

	@Override
	public Report getReport() {
		return (this.report);
	}

	@Override
	public void setReport(final Report rep) {
		this.report = rep;
	}
	
}
