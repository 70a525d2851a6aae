/*
 * Input pane for the active-ports report with no filter fields: the command it builds or restores
 * carries only the report properties from BaseReportInputPane, in a
 * GenerateActivePortsReportCommand.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateActivePortsReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;

public class ActivePortsReportInputPane extends BaseReportInputPane {

    public ActivePortsReportInputPane(CCContext ctx,
            TaskManagerCache taskManagerCache) {
        super(ctx, taskManagerCache);
    }

    @Override
    public Command getCommand() {
        GenerateActivePortsReportCommand cmd = new GenerateActivePortsReportCommand();
        cmd.setReport(getReportProperties());
        return cmd;
    }

    @Override
    public ErrorList setCommand(Command command) {
        // The cast throws ClassCastException for any other command type, and the method returns
        // null rather than an error list.
        GenerateActivePortsReportCommand cmd = (GenerateActivePortsReportCommand) command;
        setReportProperties(cmd.getReport());
        return null;
    }

}
