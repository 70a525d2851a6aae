/*
 * Input pane for the active-nodes report, which has no filter of its own: getCommand wraps only
 * the base pane's report properties in a new GenerateActiveNodesReportCommand, and setCommand
 * restores them.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateActiveNodesReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;

public class ActiveNodesReportInputPane extends BaseReportInputPane {

    public ActiveNodesReportInputPane(CCContext ctx,
            TaskManagerCache taskManagerCache) {
        super(ctx, taskManagerCache);
    }

    @Override
    public Command getCommand() {
        GenerateActiveNodesReportCommand cmd = new GenerateActiveNodesReportCommand();
        cmd.setReport(getReportProperties());
        return cmd;
    }

    @Override
    public ErrorList setCommand(Command command) {
        // Any other command type makes the cast throw ClassCastException; null is returned in
        // place of an error list.
        GenerateActiveNodesReportCommand cmd = (GenerateActiveNodesReportCommand) command;
        setReportProperties(cmd.getReport());
        return null;
    }
}
