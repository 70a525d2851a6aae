/*
 * Generates a report that lists reports, writing into the command's Report. Within one user
 * transaction it sets the Report's name and creation time and runs the inherited executor with the
 * same command to collect report entries. It then processes those entries into the Report with a
 * ReportProcessor. A failure anywhere, including in the inherited query, rolls back and is
 * rethrown with a localized message and the cause.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.GetReportsReportCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetReportsReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateReportsReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;

/**
 * All Reports Data Report 
 * Generate the All Reports Data Report. 
 *
 */
public class GenerateReportsReportCommandExecutor extends GetReportsReportCommandExecutor {

	@Override
	public CommandResult executeImpl(final Command command)
		throws Exception {

		try {
			getContext().getEJBSessionContext().getUserTransaction().begin();
	
			final GenerateReportsReportCommand cmd = (GenerateReportsReportCommand)command;
			final Report report = cmd.getReport();
			
			// Common report information
			report.setReportName("ReportsReport");
			report.setReportCreationDate(new Date());
			
			// The inherited executor must answer with a GetReportsReportCommandResult. If it does
			// not, the ClassCastException is caught and wrapped like any other failure.
			final GetReportsReportCommandResult result = (GetReportsReportCommandResult) super.executeImpl(command);
			
			// Process the report natively
			final Collection reports = result.getReports();
			final ReportProcessor processor = new ReportProcessor();
			processor.processReport(report, reports);
	
			getContext().getEJBSessionContext().getUserTransaction().commit();
	
			// Report has been generated
			return new SuccessCommandResult();
		} catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateReportsReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
		}		 
	}
}
