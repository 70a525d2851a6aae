/*
 * Generates the active nodes report in one user transaction. The report is named and timestamped
 * first. The inherited executeImpl then supplies the entries for the same command, and
 * ReportProcessor builds the report from them. The commit happens only after processing; any
 * exception rolls back and is rethrown with a localized message.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.GetActiveNodesReportCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetActiveNodesReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateActiveNodesReportCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Date;

/**
 * 
 * This class executes the GenerateActiveNodesReportCommand. 
 *
 */

public class GenerateActiveNodesReportCommandExecutor extends GetActiveNodesReportCommandExecutor {
    
    public GenerateActiveNodesReportCommandExecutor() {
    }

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        try {

            getContext().getEJBSessionContext().getUserTransaction().begin();
            
            GenerateActiveNodesReportCommand cmd = (GenerateActiveNodesReportCommand) command;
            
            Report report = cmd.getReport();
    
            // The fixed name doubles as the bundle key under which the e-mail executor looks up
            // the report's localized title.
            report.setReportName("ActiveNodesReport");
            report.setReportCreationDate(new Date());
            
            // The parent's result must be a GetActiveNodesReportCommandResult; any other type
            // fails the cast and triggers the rollback below.
            GetActiveNodesReportCommandResult superResult = (GetActiveNodesReportCommandResult) super.executeImpl(command);
            Collection entries = superResult.getReportEntries();                

            ReportProcessor processor = new ReportProcessor();
            processor.processReport(report, entries);
            
            getContext().getEJBSessionContext().getUserTransaction().commit();

            return new SuccessCommandResult();


        } catch (Exception e) {

            // The rollback undoes anything done since begin, then the cause is kept inside the
            // localized exception.
            getContext().getEJBSessionContext().getUserTransaction().rollback();
            throw new Exception(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateActiveNodesReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
        }
    }  
}
