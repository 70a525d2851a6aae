package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetAvailabilityReportCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.StringTokenizer;

public class GetAvailabilityReportCommandExecutor extends
		AbstractCommandExecutor {

	private static final long serialVersionUID = -3194459796485088294L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ReportManager reportManager = BeanHelper.getReportManager();
		UserManager um = BeanHelper.getUserManager();
		boolean isUserSystemUser = false; //Add flag in here to control the ones who are super user or members of the system group
		
		// Super users and members of any system group get the full report; everyone else is
		// limited by their user name.
		if (ctx.getLoggedUserName().equals(um.getSuperUserName())) isUserSystemUser = true; //If the user is super then just get all of the reports
		final String userGroups = um.getUserGroups(ctx.getLoggedUserName()); //Get context user groups
		// Errors while resolving groups are printed and ignored, leaving the flag as set before
		// the failure.
		try {
			StringTokenizer tk = new StringTokenizer(userGroups,",");
			while(tk.hasMoreTokens() && !isUserSystemUser) {
				// Group names come from a comma-separated string and are trimmed before lookup.
				UserGroup ug = um.getUserGroupByName(ctx, tk.nextToken().trim()+"");
				if(ug != null && ug.getIsSystem()) { //If the user belong to the system group then just show everything
					isUserSystemUser = true;
					break;
				}
			}
		}
		catch (Exception e) {e.printStackTrace();}
		
		
		// Both node and appliance availability reports use the same user name and visibility flag.
		Collection nodesAvailabilityReportData = reportManager.generateNodeAvailabilityReport(ctx.getLoggedUserName(), isUserSystemUser);
		Collection appliancesAvailabilityReportData = reportManager.generateApplianceAvailabilityReport(ctx.getLoggedUserName(), isUserSystemUser);
		
		return new GetAvailabilityReportCommandResult(nodesAvailabilityReportData, appliancesAvailabilityReportData);
	}
}
