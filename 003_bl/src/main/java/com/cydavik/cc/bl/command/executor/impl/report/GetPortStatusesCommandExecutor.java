/*
 * Returns the current port statuses held by the monitor export object, passing the map it returns
 * into the result. The command is never read, so any command routed here gets the same answer.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetPortStatusesCommandResult;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Map;

public class GetPortStatusesCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = -5667380350023960971L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
    	CCMonitorExportObject monitor = BeanHelper.getCCMonitorExportObject();
    	Map portStatuses = monitor.getPortStatuses();
        return new GetPortStatusesCommandResult(portStatuses);
    }

}
