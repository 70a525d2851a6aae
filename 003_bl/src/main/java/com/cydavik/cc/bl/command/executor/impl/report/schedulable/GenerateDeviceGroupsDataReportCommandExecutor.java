/*
 * Generates the device groups data report in a single user transaction. It names and timestamps
 * the command's Report, runs the inherited device group data query with the same command, and
 * passes the returned entries to a ReportProcessor without filtering or wrapping them. Any
 * exception rolls back the transaction and is rethrown, wrapped with a localized message.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.GetDeviceGroupDataReportCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetDeviceGroupDataReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateDeviceGroupsDataReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;

public class GenerateDeviceGroupsDataReportCommandExecutor extends
		GetDeviceGroupDataReportCommandExecutor {

	private static final long serialVersionUID = 1L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		try {
			// Started first, so the inherited query runs in the same transaction as the report
			// processing.
			getContext().getEJBSessionContext().getUserTransaction().begin();

			GenerateDeviceGroupsDataReportCommand cmd = (GenerateDeviceGroupsDataReportCommand) command;

			Report report = cmd.getReport();

			report.setReportName("DeviceGroupsDataReport");
			report.setReportCreationDate(new Date());

			// Called with the original command; the cast requires the superclass to return its
			// device group data result, otherwise the rollback path is taken.
			GetDeviceGroupDataReportCommandResult superResult = (GetDeviceGroupDataReportCommandResult) super.executeImpl(command);
			Collection entries = superResult.getReportData();

            ReportProcessor processor = new ReportProcessor();
            processor.processReport(report, entries);

			getContext().getEJBSessionContext().getUserTransaction().commit();
			return new SuccessCommandResult();
		} catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			// The original exception is kept as the cause.
			throw new Exception(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateDeviceGroupsDataReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"),
					e);
		}
	}

}
