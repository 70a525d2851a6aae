/*
 * Generates the node creation report in one user transaction by reusing its superclass's node
 * creation log record query. It names and timestamps the command's Report, runs the inherited
 * query with the original command, and gives the node creation log records to a ReportProcessor.
 * Unlike the log pattern executors, it does not recalculate the command against the creation time.
 * Any exception rolls back and is rethrown with a localized message.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.FindNodeCreationLogRecordsCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindNodeCreationLogRecordsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateNodeCreationReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;

public class GenerateNodeCreationReportCommandExecutor extends
		FindNodeCreationLogRecordsCommandExecutor {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		try {
			getContext().getEJBSessionContext().getUserTransaction().begin();

			GenerateNodeCreationReportCommand cmd = (GenerateNodeCreationReportCommand) command;

			Report report = cmd.getReport();

			report.setReportName("NodeCreationReport");
			report.setReportCreationDate(new Date());

			// The command is passed as received, so the superclass sees its criteria exactly as
			// supplied.
			FindNodeCreationLogRecordsCommandResult superResult = (FindNodeCreationLogRecordsCommandResult) super
					.executeImpl(command);

			Collection entries = superResult
					.getNodeCreationLogRecords();

			ReportProcessor processor = new ReportProcessor();
			// Processing happens before commit, so a processor failure undoes the whole run.
			processor.processReport(report, entries);

			getContext().getEJBSessionContext().getUserTransaction().commit();
			return new SuccessCommandResult();
		} catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			// The localized message key is specific to this executor, and the original exception
			// is kept as the cause.
			throw new Exception(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateNodeCreationReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"),
					e);
		}
	}

}
