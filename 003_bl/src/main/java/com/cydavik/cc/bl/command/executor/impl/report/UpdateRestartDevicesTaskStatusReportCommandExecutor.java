/*
 * Rebuilds a report from the status records of the task named by the command's TaskPK, all inside
 * one user transaction. The task's status records and the stored report are read through the
 * ReportManager. ReportProcessor then rebuilds the report from them. The transaction commits only
 * after processing succeeds and is rolled back on any exception.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.UpdateRestartDevicesTaskStatusReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.report.ReportPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;

/**
 * This class executes the UpdateRestartDevicesTaskStatusReportCommand. 
 *
 */

public class UpdateRestartDevicesTaskStatusReportCommandExecutor extends AbstractCommandExecutor {
    
    public UpdateRestartDevicesTaskStatusReportCommandExecutor() {
    }
    
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        
        try {
        
            // The transaction begins before any read, so the lookups and the report processing
            // commit or roll back together.
            getContext().getEJBSessionContext().getUserTransaction().begin();
            
            UpdateRestartDevicesTaskStatusReportCommand cmd = (UpdateRestartDevicesTaskStatusReportCommand) command;
    
            ReportManager reportManager = BeanHelper.getReportManager();            
            TaskPK taskPK = cmd.getTaskPK();
            ReportPK reportPK = cmd.getReportPK();            
    
            // The executor's context is passed along, so the status lookup runs with the same
            // context as the open transaction.
            Collection taskStatusRecords = reportManager.getRestartDevicesTaskStatus(getContext(), taskPK);
            Report report = reportManager.getReport(reportPK);
            
            ReportProcessor processor = new ReportProcessor();
            processor.processReport(report, taskStatusRecords, true);
            
            getContext().getEJBSessionContext().getUserTransaction().commit();
            return new SuccessCommandResult();
            
        } catch(Exception e) {
            // Rollback runs for any failure after begin. The cause is then wrapped with the
            // localized generate-report error.
            getContext().getEJBSessionContext().getUserTransaction().rollback();
            throw new Exception(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateRestartDevicesReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
        }
    }

}
