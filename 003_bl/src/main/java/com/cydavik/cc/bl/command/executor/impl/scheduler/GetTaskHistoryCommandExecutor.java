/*
 * Fetches the history records of one scheduled task, chosen by the command's task key through
 * TaskScheduleManager, and returns them in a GetTaskHistoryCommandResult. Any exception, whether
 * from the cast, the manager lookup or the query, is rethrown as a new Exception with a localized
 * message and the original as cause.
 */
package com.cydavik.cc.bl.command.executor.impl.scheduler;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.scheduler.GetTaskHistoryCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.result.GetTaskHistoryCommandResult;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;

public class GetTaskHistoryCommandExecutor extends AbstractCommandExecutor {

    public CommandResult executeImpl(Command command) throws Exception {
        try {

            GetTaskHistoryCommand cmd = (GetTaskHistoryCommand) command;
            TaskScheduleManager manager = BeanHelper.getTaskScheduleManager();
            // Records are passed through in the order the manager returns them, with no filtering
            // here.
            Collection historyRecords = manager.selectTaskHistoryRecordsByTask(cmd.getTaskPK());
            return new GetTaskHistoryCommandResult(historyRecords);

        } catch (Exception e) {
            throw new Exception(
                    CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.scheduler.GetTaskHistoryCommandExecutor.EXCEPTION_UNABLE_TO_GET_HISTORY"),
                    e);
        }
    }
}
