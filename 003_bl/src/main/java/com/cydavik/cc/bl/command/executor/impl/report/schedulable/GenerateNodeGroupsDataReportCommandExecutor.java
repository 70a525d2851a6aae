/*
 * Generates the node group data report and stores it in the command's Report. Inside one user
 * transaction it gives the Report a fixed name and the current time, then runs the inherited
 * executeImpl to collect node group entries. It passes those entries with the Report to a
 * ReportProcessor. Any failure rolls the transaction back and is rethrown with a localized message
 * and the cause. On success the caller gets only a SuccessCommandResult, so the output is in the
 * Report.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.GetNodeGroupDataReportCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetNodeGroupDataReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateNodeGroupsDataReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;

/**
 * All Node Groups Data Report
 * Generate the All Node Groups Data Report.
 * 
 */
public class GenerateNodeGroupsDataReportCommandExecutor extends
        GetNodeGroupDataReportCommandExecutor
{

	private static final long serialVersionUID = 1L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		try {
			getContext().getEJBSessionContext().getUserTransaction().begin();
			GenerateNodeGroupsDataReportCommand cmd = (GenerateNodeGroupsDataReportCommand)command;
			Report report = cmd.getReport();
			
			// Common report information
			report.setReportName("NodeGroupsDataReport");
			report.setReportCreationDate(new Date());
			
			// The superclass gets the same command object. Its result must be a
			// GetNodeGroupDataReportCommandResult, or the cast throws, which the catch below rolls
			// back and wraps.
			GetNodeGroupDataReportCommandResult superResult = (GetNodeGroupDataReportCommandResult) super.executeImpl(command);

			// Process the report natively
			Collection entries = superResult.getReportData();
			ReportProcessor processor = new ReportProcessor();
			processor.processReport(report, entries);

			getContext().getEJBSessionContext().getUserTransaction().commit();

			// Report has been generated
			return new SuccessCommandResult();
		} catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateNodeGroupsDataReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
		}
		
	}

}
