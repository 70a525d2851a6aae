/*
 * Fetches one page of log records that match the command's pattern and date range. The pattern is
 * first stamped with the session locale's language. FindAllLogRecordsNumberCommandExecutor counts
 * against the same pattern and dates, so the two can be paired to page through a total.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.FindAllLogRecordsCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindAllLogRecordsCommandResult;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * Retrieve log records from db based on command object properties
 * This object applies paging on the obtained records
 * 
 *
 */
public class FindAllLogRecordsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		
		final FindAllLogRecordsCommand cmd = (FindAllLogRecordsCommand)command;
		
		final ReportManager reportManager = BeanHelper.getReportManager();

		// The pattern is changed in place so that the query runs in the session's language. This
		// has to happen before findAllLogRecords is called.
		cmd.getPattern().setLanguageIsoCode( ctx.getSession().getLocale().toString() );
		
	    // startIndex, resultSize and startId are passed straight through. The page is cut inside
	    // the manager, not here.
	    final Collection logRecords = reportManager.findAllLogRecords(getContext(),
	            cmd.getPattern(),
				cmd.getFromDate(), cmd.getToDate(), 
				cmd.getStartIndex(), cmd.getResultSize(), cmd.getStartId());
		return new FindAllLogRecordsCommandResult(logRecords);
	}
}
