/*
 * Deletes log records that match the command's pattern between its from and to dates. Before
 * deleting, it stamps the pattern with the language of the current session's locale.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.DeleteLogRecordsByPatternCommand;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Delete log records
 * based on the value of command object properties 
 * 
 *
 */
public class DeleteLogRecordsByPatternCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		final DeleteLogRecordsByPatternCommand cmd = (DeleteLogRecordsByPatternCommand)command;
		
		final ReportManager reportManager = BeanHelper.getReportManager();

		// The pattern is changed in place before it is handed to the manager. The command
		// therefore keeps the locale string afterwards, for example "en_US" as Locale.toString
		// gives it. This must run before the delete call so that the language takes part in the
		// match.
		cmd.getPattern().setLanguageIsoCode( ctx.getSession().getLocale().toString() );
		
	    reportManager.deleteLogRecordByAttributes(getContext(),
	            cmd.getPattern(),
				cmd.getFromDate(),cmd.getToDate());
	    
		return new SuccessCommandResult();
	}
}
