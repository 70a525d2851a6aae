/*
 * Extends the all-users data command with a Report reference so the same data gathering can run as
 * a schedulable report. The constructor only forwards the public-group filter flag to the
 * superclass.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.user.GetAllUsersDataEnhancedCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

/**
 * Generates User Data report.
 * 
 */
public class GenerateUsersDataReportEnhancedCommand extends GetAllUsersDataEnhancedCommand
		implements SchedulableReportCommand {
	private static final long serialVersionUID = 1773435463202424784L;

	/**
	 * Null until setReport is called, because no constructor sets it.
	 */
	private Report report;

	public GenerateUsersDataReportEnhancedCommand(boolean filterNonPublicCommandGroupsAndEventGroups) {
		super(filterNonPublicCommandGroupsAndEventGroups);
	}
	
	public Report getReport() {
		return this.report;
	}

	public void setReport(Report report) {
		this.report = report;
	}


}
