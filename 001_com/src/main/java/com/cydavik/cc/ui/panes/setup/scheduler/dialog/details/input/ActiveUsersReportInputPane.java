/*
 * Input pane for the active-users report without filter fields; getCommand and setCommand move
 * only the base pane's report properties into and out of a GenerateActiveUserReportCommand.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateActiveUserReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;

public class ActiveUsersReportInputPane extends BaseReportInputPane {

    public ActiveUsersReportInputPane(CCContext ctx,
            TaskManagerCache taskManagerCache) {
        super(ctx, taskManagerCache);
    }

    @Override
    public Command getCommand() {
        GenerateActiveUserReportCommand cmd = new GenerateActiveUserReportCommand();
        cmd.setReport(getReportProperties());
        return cmd;
    }

    @Override
    public ErrorList setCommand(Command command) {
        // Only a GenerateActiveUserReportCommand passes the cast, and null comes back in place of
        // an error list.
        GenerateActiveUserReportCommand cmd = (GenerateActiveUserReportCommand) command;
        setReportProperties(cmd.getReport());
        return null;
    }
}
