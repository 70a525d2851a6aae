/*
 * Generates a report of connection log records for either nodes or ports, inside one user
 * transaction. The command is recalculated against one current timestamp and gets its report name
 * and interface type from its node flag. It is then run through the parent search executor, whose
 * records go to ReportProcessor. The transaction commits after processing and rolls back on any
 * exception.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.FindConnectionLogRecordsByPatternCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindConnectionLogRecordsByPatternCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateAccessedDevicesReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;

/**
 * This class executes the GenerateAccessedDevicesReportCommand. 
 *
 */

public class GenerateAccessedDevicesReportCommandExecutor extends FindConnectionLogRecordsByPatternCommandExecutor {


    public GenerateAccessedDevicesReportCommandExecutor() {
    }
    
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        
        
        try {
        
            getContext().getEJBSessionContext().getUserTransaction().begin();

            // One timestamp serves both recalculate and the report creation date, so the two match
            // exactly.
            Date now = new Date();
            
            GenerateAccessedDevicesReportCommand cmd = (GenerateAccessedDevicesReportCommand) command;
            cmd.recalculate(now);
                    
            Report report = cmd.getReport();
            
            // interface type 0 selects node connections, 1 selects port connections
            if (cmd.isNodeReport()) {
                report.setReportName("AccessedNodesReport");
                // The interface type is set on the command before the parent search runs on it, so
                // the search sees the chosen type.
                cmd.setInterfaceType(0);
            } else {
                report.setReportName("AccessedDevicesReport");
                cmd.setInterfaceType(1);
            }
            report.setReportCreationDate(now);

            // cmd is the same object as command and now carries the recalculated state and the
            // interface type.
            FindConnectionLogRecordsByPatternCommandResult superResult = (FindConnectionLogRecordsByPatternCommandResult) super.executeImpl(cmd);
            Collection connectionLogRecords = superResult.getConnectionLogRecords();

            ReportProcessor processor = new ReportProcessor();
            processor.processReport(report, connectionLogRecords);
            
            getContext().getEJBSessionContext().getUserTransaction().commit();

            return new SuccessCommandResult();

        } catch(Exception e) {
            // Any failure after begin rolls the transaction back before the localized wrapper is
            // thrown.
            getContext().getEJBSessionContext().getUserTransaction().rollback();
            throw new Exception(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateAccessedDevicesReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
        }
    }


}
