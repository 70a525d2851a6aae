/*
 * Generates the error log report by reusing its superclass's pattern-based log record search in
 * one user transaction. The Report is named and stamped with the current time, and the command
 * recalculates against that same instant before the search. The returned records then go to a
 * ReportProcessor. Commit follows only successful processing; any exception rolls back and is
 * rethrown with a localized message.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.FindLogRecordsByPatternCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindLogRecordsByPatternCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateErrorLogReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;

public class GenerateErrorLogReportCommandExecutor extends
		FindLogRecordsByPatternCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		try {

			getContext().getEJBSessionContext().getUserTransaction().begin();

			GenerateErrorLogReportCommand cmd = (GenerateErrorLogReportCommand) command;

			Report report = cmd.getReport();

			report.setReportName("ErrorLogReport");
			Date now = new Date();
			report.setReportCreationDate(now);

			// Has to run before the superclass search and uses the exact Date stored on the
			// report, which ties the command and the report creation date to one moment.
			cmd.recalculate(now);

			FindLogRecordsByPatternCommandResult superResult = (FindLogRecordsByPatternCommandResult) super
					.executeImpl(cmd);

			Collection logRecords = superResult.getLogRecords();

			ReportProcessor processor = new ReportProcessor();
			processor.processReport(report, logRecords);

			getContext().getEJBSessionContext().getUserTransaction().commit();
			// Only a generic success result comes back; the generated report is the real output.
			return new SuccessCommandResult();

		} catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw new Exception(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateErrorLogReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"),
					e);
		}
	}
}
