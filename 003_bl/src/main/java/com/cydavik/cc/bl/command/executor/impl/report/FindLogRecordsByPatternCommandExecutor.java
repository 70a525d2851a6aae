/*
 * Fetches one page of log records that match the command's pattern between its from and to dates.
 * The pattern is first stamped with the language of the session locale.
 * FindLogRecordsNumberByPatternCommandExecutor uses the same pattern and dates for the matching
 * total.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.FindLogRecordsByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindLogRecordsByPatternCommandResult;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * Retrieve log records from db based on command object properties
 * This object applies paging on the obtained records
 * 
 *
 */
public class FindLogRecordsByPatternCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		
		final FindLogRecordsByPatternCommand cmd = (FindLogRecordsByPatternCommand)command;
		
		final ReportManager reportManager = BeanHelper.getReportManager();

		// The pattern is changed in place, so the command keeps the locale string after execution.
		// It must be set before the query so that records are matched in the session's language.
		cmd.getPattern().setLanguageIsoCode( ctx.getSession().getLocale().toString() );
		
	    // startIndex, resultSize and startId go straight to findLogRecordByAttributes, which
	    // applies the paging.
	    final Collection logRecords = reportManager.findLogRecordByAttributes(getContext(),
	            cmd.getPattern(),
				cmd.getFromDate(), cmd.getToDate(), cmd.getStartIndex(), cmd.getResultSize(), cmd.getStartId());
		return new FindLogRecordsByPatternCommandResult(logRecords);
	}
}
