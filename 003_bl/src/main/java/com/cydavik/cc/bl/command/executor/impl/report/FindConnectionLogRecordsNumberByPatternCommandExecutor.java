/*
 * Counts connection log records by summing one count per host name. It first decides whether the
 * logged-in user is a system user: the super user, or a member of any group flagged as system. It
 * then splits a comma-separated host name in the pattern and asks ReportManager for a count for
 * each name, passing the system-user flag.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.FindConnectionLogRecordsNumberByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindConnectionLogRecordsNumberByPatternCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Retrieve number of connection log records
 * based on command object properties
 * 
 *
 */
public class FindConnectionLogRecordsNumberByPatternCommandExecutor extends
		AbstractCommandExecutor {

	private static final long serialVersionUID = 1L;

	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		
		final FindConnectionLogRecordsNumberByPatternCommand cmd = (FindConnectionLogRecordsNumberByPatternCommand)command;
		
		final ReportManager reportManager = BeanHelper.getReportManager();

		final UserManager um = BeanHelper.getUserManager();
		
		//The super user counts as a system user
		boolean isUserSystemUser = false;
		// The super user is a system user outright, and the group loop below then does nothing.
		if (ctx.getLoggedUserName().equals(um.getSuperUserName())) {
			isUserSystemUser = true; 
		}
		
		//Check if any of user's groups determines a system user
		final String userGroups = um.getUserGroups(ctx.getLoggedUserName());
		try {
			// A null group string makes StringTokenizer throw. The catch prints the exception and
			// the flag keeps its current value.
			final StringTokenizer tk = new StringTokenizer(userGroups,",");
			UserGroup ug;
			// The loop ends at the first group flagged as system.
			while (tk.hasMoreTokens() && !isUserSystemUser) {
				ug = um.getUserGroupByName(ctx, tk.nextToken().trim()+"");
				if (ug!=null && ug.getIsSystem()) {
					isUserSystemUser = true;
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The total starts at zero, so if every count comes back null the result is 0.
		Long result = new Long(0);
		
		
		final String strAddress=cmd.getPattern().getUserHostName();
		ArrayList<java.lang.String> lstNames=new ArrayList<java.lang.String>();
		//A comma separated host name list is counted one name at a time
		if ((strAddress!=null) && (strAddress.indexOf(",")>-1))
		{
			// Empty tokens are skipped and each name is trimmed, so "a, ,b" gives "a", "" and "b";
			// the blank token trims to an empty name.
			final StringTokenizer tk = new StringTokenizer(strAddress,",");
			while (tk.hasMoreElements())
			{
				final String value=((tk.nextElement()+"").trim());
				lstNames.add(value);
			}
		}
		else
		{
			// A null or single host name becomes a single entry.
			lstNames.add(strAddress);
		}

		if (lstNames.size()==0)
		{
			result = reportManager.findProxyLogRecordNumberByAttributes(getContext(),
					cmd.getPattern(),
					cmd.getFromLogDate(),
					cmd.getToLogDate(),
					cmd.getInterfaceType(),
					isUserSystemUser);
		}
		else
		{
			for (final Iterator<String> it = lstNames.iterator(); it.hasNext();)
			{
				
				final String value = it.next();
				// The host name in the shared pattern is replaced on each pass and is left set to
				// the last name.
				cmd.getPattern().setUserHostName(value);
				// Only the log-date range, the interface type and the system-user flag bound each
				// count.
				final Long size = reportManager.findProxyLogRecordNumberByAttributes(getContext()
																				,cmd.getPattern()
																				,cmd.getFromLogDate()
																				,cmd.getToLogDate()
																				,cmd.getInterfaceType()
																				,isUserSystemUser);
				// Null counts are skipped. For example, counts of 3 and 5 for "a,b" give a total
				// of 8 through auto-unboxing.
				if (size!=null)	
					result=result+size;
			}
		}
	    
		return new FindConnectionLogRecordsNumberByPatternCommandResult(result);
	}
}
