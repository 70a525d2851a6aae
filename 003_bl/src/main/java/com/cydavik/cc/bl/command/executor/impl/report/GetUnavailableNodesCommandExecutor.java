/*
 * Returns the primary keys of unavailable nodes, taken from the monitor export object rather than
 * the report manager. The command is not read.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetUnavailableNodesCommandResult;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetUnavailableNodesCommandExecutor extends AbstractCommandExecutor{

    private static final long serialVersionUID = -7821231411893455883L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
    	CCMonitorExportObject monitor = BeanHelper.getCCMonitorExportObject();
        return new GetUnavailableNodesCommandResult(monitor.getUnavailableNodesPks());
    }
}
