/*
 * Finds connection log records in three steps. First it decides whether the logged-in user counts
 * as a system user: either the super user or a member of any group flagged as system. Next it
 * splits a comma-separated host name in the pattern into separate names. It then runs one
 * proxy-log query per name, passing the system-user flag to each, and joins the results into one
 * collection.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.FindConnectionLogRecordsByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindConnectionLogRecordsByPatternCommandResult;
import com.cydavik.cc.bl.objects.persistable.log.ConnectionLogRecord;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Retrieve connection log records from db based on command object properties
 * This object applies paging on the obtained records
 * 
 *
 */
public class FindConnectionLogRecordsByPatternCommandExecutor extends
		AbstractCommandExecutor {

	private static final long serialVersionUID = 1L;

	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		
		final FindConnectionLogRecordsByPatternCommand cmd = (FindConnectionLogRecordsByPatternCommand)command;
		
		final ReportManager reportManager = BeanHelper.getReportManager();
		
		final UserManager um = BeanHelper.getUserManager();
		
		//The super user counts as a system user
		boolean isUserSystemUser = false;
		// Being the super user sets the flag at once, and the loop below then reads no groups.
		if (ctx.getLoggedUserName().equals(um.getSuperUserName())) {
			isUserSystemUser = true; 
		}
		
		//Check if any of user's groups determines a system user
		final String userGroups = um.getUserGroups(ctx.getLoggedUserName());
		try {
			// The user's groups arrive as one comma-separated string. If that string is null,
			// StringTokenizer throws, the catch prints the exception, and the flag keeps the value
			// it already had.
			final StringTokenizer tk = new StringTokenizer(userGroups,",");
			UserGroup ug;
			// The loop stops at the first system group, so later groups are never looked up. Group
			// names are trimmed, so "a, b" looks up "a" and "b".
			while (tk.hasMoreTokens() && !isUserSystemUser) {
				ug = um.getUserGroupByName(ctx, tk.nextToken().trim() + "");
				if (ug!=null && ug.getIsSystem()) {
					isUserSystemUser = true;
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}

		Collection<ConnectionLogRecord> proxyLogRecords = new ArrayList<ConnectionLogRecord>();
		final String strAddress=cmd.getPattern().getUserHostName();
		ArrayList<java.lang.String> lstNames=new ArrayList<java.lang.String>();
		
		//A comma separated host name list is queried one name at a time
		if ((strAddress!=null) && (strAddress.indexOf(",")>-1))
		{
			// StringTokenizer skips empty tokens, so "h1,,h2 " gives two names: "h1" and "h2".
			final StringTokenizer tk = new StringTokenizer(strAddress,",");
			while (tk.hasMoreElements())
			{
				final String value=((tk.nextElement()+"").trim());
				lstNames.add(value);
			}
		}
		else
		{
			// A null host name or a single host name goes in as one entry, passed on unchanged.
			lstNames.add(strAddress);
		}

		if (lstNames.size()==0)
		{
			proxyLogRecords = reportManager.findProxyLogRecordByAttributes(getContext(),
					cmd.getPattern(),
					cmd.getFromEventTime(),
					cmd.getToEventTime(), 
					cmd.getFromLogDate(),
				    cmd.getToLogDate(), 
					cmd.getStartIndex(), cmd.getResultSize(), cmd.getStartId(),
					cmd.getInterfaceType(),
					isUserSystemUser);
		}
		else
		{
			for (final Iterator<String> it = lstNames.iterator(); it.hasNext();)
			{
				final String value = it.next();
				// The shared pattern's host name is overwritten on each pass. After the loop the
				// command holds the last name, not the original list.
				cmd.getPattern().setUserHostName(value);
				// The same startIndex, resultSize and startId go to every per-name query. Paging
				// is therefore applied to each name's query separately, not to the joined
				// collection.
				final Collection proxyLogRecordsPart = reportManager.findProxyLogRecordByAttributes(getContext(),
						cmd.getPattern(),
						cmd.getFromEventTime(),
						cmd.getToEventTime(), 
						cmd.getFromLogDate(),
					    cmd.getToLogDate(), 
						cmd.getStartIndex(), cmd.getResultSize(), 
						cmd.getStartId(), 
						cmd.getInterfaceType(),
						isUserSystemUser);
				// Null parts are skipped. Records are appended in the order the names appeared.
				if (proxyLogRecordsPart!=null)	
					proxyLogRecords.addAll(proxyLogRecordsPart);
			}
		}
		return new FindConnectionLogRecordsByPatternCommandResult(
				proxyLogRecords);
	}
}
