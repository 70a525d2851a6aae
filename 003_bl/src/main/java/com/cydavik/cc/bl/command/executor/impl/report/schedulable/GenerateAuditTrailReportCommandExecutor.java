/*
 * Produces the audit trail report by reusing its superclass's pattern-based log record search
 * inside one user transaction. The command's Report is named and stamped with the current time,
 * and the command recalculates against that instant. The inherited search then returns the
 * matching records, and a ReportProcessor turns them into the report. Commit happens only after
 * processing; any exception rolls back and is rethrown with a localized message.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.FindLogRecordsByPatternCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindLogRecordsByPatternCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateAuditTrailReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;

public class GenerateAuditTrailReportCommandExecutor extends FindLogRecordsByPatternCommandExecutor {
	
	/**
	 * Looks up the log records matching the command's criteria and generates the audit trail report from them.
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		try {
			// The transaction spans both the inherited search and the report processing.
			getContext().getEJBSessionContext().getUserTransaction().begin();
			
			GenerateAuditTrailReportCommand cmd = (GenerateAuditTrailReportCommand) command;
			
			Report report = cmd.getReport();

			report.setReportName("AuditTrailReport");
			Date now = new Date();
			report.setReportCreationDate(now);
			
			// Must come after the Date is taken and before the superclass search, so the command
			// is prepared against the same moment the report is stamped with.
			cmd.recalculate(now);
			
			// The cast assumes the superclass returns its pattern search result; a different type
			// throws and takes the rollback path.
			FindLogRecordsByPatternCommandResult superResult = (FindLogRecordsByPatternCommandResult)super.executeImpl(cmd);
			Collection logRecords = superResult.getLogRecords();

			ReportProcessor processor = new ReportProcessor();
			processor.processReport(report, logRecords);
			
			getContext().getEJBSessionContext().getUserTransaction().commit();
			return new SuccessCommandResult();
		} catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateAuditTrailReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
		}
	}	
}
