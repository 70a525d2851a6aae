/*
 * Generates the asset management report in one user transaction. It names and timestamps the
 * command's Report, fetches asset data from the ReportManager for the command's appliance type,
 * and passes that data to a ReportProcessor. Unlike the log-based executors, it extends the base
 * executor directly and queries the manager itself. Failures roll back and are rethrown with a
 * localized message.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateAssetManagementReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;

public class GenerateAssetManagementReportCommandExecutor extends AbstractCommandExecutor {
    
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		try {
			getContext().getEJBSessionContext().getUserTransaction().begin();
			
			GenerateAssetManagementReportCommand cmd = (GenerateAssetManagementReportCommand) command;
			
			Report report = cmd.getReport();
			
			report.setReportName("AssetManagementReport");
			report.setReportCreationDate(new Date());
			
			// The manager is obtained through BeanHelper on each run rather than kept in a field.
			ReportManager reportManager = BeanHelper.getReportManager();
			 
			// Passes the inherited ctx and the command's appliance type; both trailing flags are
			// fixed to false here.
			Collection assetObjects = reportManager.getAssetManagementReportData(ctx, cmd.getApplianceType() , false, false);
			
			ReportProcessor processor = new ReportProcessor();
			processor.processReport(report, assetObjects);
			
			getContext().getEJBSessionContext().getUserTransaction().commit();
			return new SuccessCommandResult();
		}
		
		catch (Exception e) {
			getContext().getEJBSessionContext().getUserTransaction().rollback();
			// The cause is kept, so the underlying manager or processor error stays visible in the
			// stack trace.
			throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateAssetManagementReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
		}
	}
	
}
