/*
 * Fetches node asset report data. It casts the command to its node asset report type, passes the
 * command's parameters and the executor context to the report manager, and wraps the returned data
 * in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetNodeAssetReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetNodeAssetReportCommandResult;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetNodeAssetReportCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = 4872428121184106722L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
    	// Any other command type fails this cast with a ClassCastException.
    	GetNodeAssetReportCommand cmd = (GetNodeAssetReportCommand) command;
    	ReportManager reportManager = BeanHelper.getReportManager();
        return new GetNodeAssetReportCommandResult(reportManager.getNodeAssetReportData(ctx, cmd.getParameters()));
    }

}
