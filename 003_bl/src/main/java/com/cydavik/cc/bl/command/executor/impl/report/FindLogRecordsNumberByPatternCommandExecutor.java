/*
 * Counts the log records that match the command's pattern between its from and to dates, using the
 * session locale's language. The count is returned as the total for the pages that
 * FindLogRecordsByPatternCommandExecutor fetches.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.FindLogRecordsNumberByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindLogRecordsNumberByPatternCommandResult;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Retrieve number of records from db
 * based on command object properties
 * 
 *
 */
public class FindLogRecordsNumberByPatternCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(final Command command) throws Exception {
		
		final FindLogRecordsNumberByPatternCommand cmd = (FindLogRecordsNumberByPatternCommand)command;
		
		final ReportManager reportManager = BeanHelper.getReportManager();

		// Setting the language before the count keeps this total in step with the paged query,
		// which sets the same value.
		cmd.getPattern().setLanguageIsoCode( ctx.getSession().getLocale().toString() );
		
	    // The Long returned by findLogRecordByAttributesCount is wrapped in the result as it is,
	    // with no null check.
	    final Long count = reportManager.findLogRecordByAttributesCount(getContext(),
	            cmd.getPattern(),
				cmd.getFromDate(), cmd.getToDate());
		return new FindLogRecordsNumberByPatternCommandResult(count);
	}
}
