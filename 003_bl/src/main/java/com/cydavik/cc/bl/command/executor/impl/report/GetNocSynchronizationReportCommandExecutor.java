package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetNocSynchronizationReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetNocSynchronizationReportCommandResult;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * Returns the NOC Synchronization report
 */
public class GetNocSynchronizationReportCommandExecutor extends
		AbstractCommandExecutor {
	private static final long serialVersionUID = 1904477750671321921L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		Collection reports = null;
		// Any failure, including a wrong command type, is passed on to the caller.
		try {
			GetNocSynchronizationReportCommand cmd = (GetNocSynchronizationReportCommand) command;
			ReportManager reportManager = BeanHelper.getReportManager();
			reports = reportManager
					.getNocSyncronizationReportData(cmd.getFilter());
		} catch (Exception ex) {
			throw ex;
		}
		// The audit entry is written once the report data has been obtained.
		auditTrailLogger.info(
				MessageCode.CCNOC_SYNCHRONIZATION_REPORT_INVOKED, null);

		return new GetNocSynchronizationReportCommandResult(reports);
	}
}
