/*
 * Generates the node asset report in one user transaction. Unlike most sibling executors, it runs
 * the inherited node asset query first and only then names and timestamps the command's Report, so
 * the creation date is taken after the data was fetched. The entries are passed to a
 * ReportProcessor; any exception rolls back and is rethrown with a localized message.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.GetNodeAssetReportCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetNodeAssetReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateNodeAssetReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;

public class GenerateNodeAssetReportCommandExecutor extends
		GetNodeAssetReportCommandExecutor {
	
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		try {
			getContext().getEJBSessionContext().getUserTransaction().begin();
			
			GenerateNodeAssetReportCommand cmd = (GenerateNodeAssetReportCommand) command;

			// Runs inside the transaction begun above; a result of another type fails the cast and
			// takes the rollback path.
			GetNodeAssetReportCommandResult result = 
				(GetNodeAssetReportCommandResult) super.executeImpl(cmd);
			Collection entries = result.getReportEntries();
            
			
			/* preparing the report */
			Report report = cmd.getReport();

			// Stamped only after the query has returned.
			report.setReportCreationDate(new Date());
			report.setReportName("NodeAssetReport");
			
			ReportProcessor processor = new ReportProcessor();
			processor.processReport(report, entries);
            
            getContext().getEJBSessionContext().getUserTransaction().commit();			
			// Only success is reported; the entries are not returned to the caller.
			return new SuccessCommandResult();
		} catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateNodeAssetReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"),e);
		}
	}

}
