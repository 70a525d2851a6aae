/*
 * Makes the user data query schedulable by adding a holder for its owning Report.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.user.GetUserDataEnhancedCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

/**
 * Generates user data report.
 * 
 *
 */
public class GenerateUserDataReportEnhancedCommand extends GetUserDataEnhancedCommand implements SchedulableReportCommand{
	
	private static final long serialVersionUID = -1758666833456300281L;

	private Report report;

	/**
	 * Both filter flags go to the query command unchanged, in the same order.
	 */
	public GenerateUserDataReportEnhancedCommand(boolean filterExternalUsers,
			boolean filterNonPublicCommandGroupsAndEventGroups) {
		
		super(filterExternalUsers, filterNonPublicCommandGroupsAndEventGroups);
	}

	@Override
	public Report getReport() {
		return this.report;
	}

	@Override
	public void setReport(Report report) {
		this.report = report;
	}


}
