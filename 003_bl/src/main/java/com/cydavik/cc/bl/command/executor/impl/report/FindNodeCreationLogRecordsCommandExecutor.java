package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.FindNodeCreationLogRecordsCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindNodeCreationLogRecordsCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.StringTokenizer;

/**
 * Builds the node creation log report, passing the date range, the duplicates-only option and
 * whether the caller may see every record.
 */
public class FindNodeCreationLogRecordsCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 5375684906774585808L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		
		FindNodeCreationLogRecordsCommand cmd = (FindNodeCreationLogRecordsCommand)command;
		ReportManager reportManager = BeanHelper.getReportManager();
		UserManager um = BeanHelper.getUserManager();
		boolean isUserSystemUser = false; //Add flag in here to control the ones who are super user or members of the system group
		
		
		if (ctx.getLoggedUserName().equals(um.getSuperUserName())) isUserSystemUser = true; //If the user is super then just get all of the reports
		final String userGroups = um.getUserGroups(ctx.getLoggedUserName()); //Get context user groups
		try {
			StringTokenizer tk = new StringTokenizer(userGroups,",");
			// The loop stops at the first group whose getIsSystem() is true; the super user skips
			// the group lookups entirely.
			while(tk.hasMoreTokens() && !isUserSystemUser) {
				// Each comma-separated group name is trimmed before lookup, so "admins, ops"
				// resolves "admins" and "ops".
				UserGroup ug = um.getUserGroupByName(ctx, tk.nextToken().trim()+"");
				if(ug != null && ug.getIsSystem()) { //If the user belong to the system group then just show everything
					isUserSystemUser = true;
					break;
				}
			}
		}
		catch (Exception e) {e.printStackTrace();}
		
		
		// A failure while resolving groups is printed and swallowed, so the report still runs,
		// with the flag as it stood when the failure happened.
		Collection logRecords = reportManager.findNodeCreationLogRecords(ctx, cmd.getStartDate(), cmd.getEndDate(), cmd.isOnlyPotencialDuplicates(), isUserSystemUser);		
		
		return new FindNodeCreationLogRecordsCommandResult(logRecords);
	}
}
