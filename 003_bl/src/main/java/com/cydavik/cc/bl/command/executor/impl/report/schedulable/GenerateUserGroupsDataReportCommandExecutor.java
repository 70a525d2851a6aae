/*
 * Generates the user groups data report into the command's Report. Within one user transaction it
 * sets the Report's name and creation time and runs the inherited executor with the same command
 * to collect user group entries. It passes those entries unchanged to a ReportProcessor that fills
 * the Report. Only a SuccessCommandResult is returned. Any failure, including a wrong result type
 * from the superclass, rolls back and is rethrown with a localized message and the cause.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.GetUserGroupsDataReportCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetUserGroupsDataReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateUserGroupsDataReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;

/**
 * All User Groups Data Report.
 * Retrieves all the user groups data in schedulable mode.
 * 
 */
public class GenerateUserGroupsDataReportCommandExecutor extends
        GetUserGroupsDataReportCommandExecutor
{

	private static final long serialVersionUID = 1L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		try {
			// begin() runs first so that the superclass query and the report processing share the
			// transaction that commit() or rollback() later closes.
			getContext().getEJBSessionContext().getUserTransaction().begin();
			GenerateUserGroupsDataReportCommand cmd = (GenerateUserGroupsDataReportCommand)command;
			Report report = cmd.getReport();
			
			// Common report information
			report.setReportName("UserGroupsDataReport");
			report.setReportCreationDate(new Date());
			
			GetUserGroupsDataReportCommandResult superResult = (GetUserGroupsDataReportCommandResult) super.executeImpl(command);

			// Process the report natively
			Collection entries = superResult.getUserGroupsData();
			ReportProcessor processor = new ReportProcessor();
			processor.processReport(report, entries);

			getContext().getEJBSessionContext().getUserTransaction().commit();

			// Report has been generated
			return new SuccessCommandResult();
		} catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateUserGroupsDataReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
		}
		
	}

}
