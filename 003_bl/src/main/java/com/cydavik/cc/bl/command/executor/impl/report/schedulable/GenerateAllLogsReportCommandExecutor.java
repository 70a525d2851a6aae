/*
 * Generates the all-logs report inside one user transaction. It names and timestamps the command's
 * Report, has the command recalculate against that same instant, reuses the inherited
 * all-log-records query to fetch the records, and hands them to a ReportProcessor. Any exception
 * rolls the transaction back and is rethrown, wrapped with a localized message.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.FindAllLogRecordsCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindAllLogRecordsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateAllLogsReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;

public class GenerateAllLogsReportCommandExecutor extends
		FindAllLogRecordsCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		try {
			// Begun before the inherited query, so the lookup and the report processing commit or
			// roll back together.
			getContext().getEJBSessionContext().getUserTransaction().begin();

			GenerateAllLogsReportCommand cmd = (GenerateAllLogsReportCommand) command;

			Report report = cmd.getReport();

			report.setReportName("AllLogsReport");
			Date now = new Date();
			report.setReportCreationDate(now);

			// Takes the same Date as the creation stamp and runs before the superclass query, so
			// whatever the command derives from it is in place when that query reads the command.
			cmd.recalculate(now);

			FindAllLogRecordsCommandResult superResult = (FindAllLogRecordsCommandResult) super
					.executeImpl(cmd);

			Collection logRecords = superResult.getLogRecords();

			ReportProcessor processor = new ReportProcessor();
			processor.processReport(report, logRecords);

			getContext().getEJBSessionContext().getUserTransaction().commit();
			// The records are not returned; callers get only a generic success result.
			return new SuccessCommandResult();
		} catch (Exception e) {
			// Also reached if begin itself failed or if the superclass returned another result
			// type; the original exception becomes the cause of the rethrown one.
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw new Exception(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateAllLogsReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"),
					e);
		}
	}

}
