/*
 * Carries an appliance type and its owning Report for a scheduled asset management report; it adds
 * no search logic of its own beyond the base command.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.report.Report;

/**
 * Generates an asset management report.
 * 
 *
 */
public class GenerateAssetManagementReportCommand extends AbstractCommand implements SchedulableReportCommand {
	
	private static final long serialVersionUID = 754711191635698622L;
	/**
	 * Appliance type chosen for the report; null until set.
	 */
	private ApplianceType applianceType;
	private Report report;
	
	public ApplianceType getApplianceType() {
		return applianceType;
	}

	public void setApplianceType(ApplianceType applianceType) {
		this.applianceType = applianceType;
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
