/*
 * Counts the log records that match the command's pattern and date range, using the session
 * locale's language. The count is returned in a result object, as the total that goes with the
 * pages fetched by FindAllLogRecordsCommandExecutor.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.FindAllLogRecordsNumberCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindAllLogRecordsNumberCommandResult;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class FindAllLogRecordsNumberCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		final FindAllLogRecordsNumberCommand cmd = (FindAllLogRecordsNumberCommand)command;
		
		final ReportManager reportManager = BeanHelper.getReportManager();

		// The language must be set before counting, so the count matches the records that the
		// paged query would return.
		cmd.getPattern().setLanguageIsoCode( ctx.getSession().getLocale().toString() );
		
	    // The Long comes from findAllLogRecordsCount as it is and is wrapped without any null
	    // check.
	    final Long count = reportManager.findAllLogRecordsCount(getContext(),
	            cmd.getPattern(),
				cmd.getFromDate(), cmd.getToDate());
		return new FindAllLogRecordsNumberCommandResult(count);
	}
}
