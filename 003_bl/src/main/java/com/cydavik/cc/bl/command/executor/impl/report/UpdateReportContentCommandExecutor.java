/*
 * Replaces the stored content of one report through the ReportManager, using the report ID and
 * content carried by the command.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.UpdateReportContentCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.UpdateReportContentResult;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * 
 * This class executes the UpdateReportContentCommand. 
 *
 */
public class UpdateReportContentCommandExecutor extends AbstractCommandExecutor {
    
    public UpdateReportContentCommandExecutor() {
    }
    
    /**
     * Returns an UpdateReportContentResult when the manager reports success and null when it
     * reports failure, so callers must test for null rather than wait for an exception.
     */
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        UpdateReportContentCommand cmd = (UpdateReportContentCommand) command;
        ReportManager reportManager = BeanHelper.getReportManager();
        boolean success = reportManager.updateReportContent(cmd.getReportID(), cmd.getContent());
        if (success) {
            return new UpdateReportContentResult();
        }
        
        return null;
    }

}
