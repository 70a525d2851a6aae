/*
 * Loads one scheduled task by the command's key through TaskScheduleManager and returns it in a
 * GetTaskCommandResult. Any failure, including a command of the wrong type, is rethrown wrapped in
 * a localized message with the original as cause.
 */
package com.cydavik.cc.bl.command.executor.impl.scheduler;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.scheduler.GetTaskCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.result.GetTaskCommandResult;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class GetTaskCommandExecutor extends AbstractCommandExecutor {

    public CommandResult executeImpl(Command command) throws Exception {
        try {

            GetTaskCommand cmd = (GetTaskCommand) command;
            TaskScheduleManager manager = BeanHelper.getTaskScheduleManager();
            // The loaded task goes into the result exactly as loadTask returns it; no check for a
            // missing task is made here.
            Task task = manager.loadTask(cmd.getTaskPK());
            return new GetTaskCommandResult(task);

        } catch (Exception e) {
            throw new Exception(
                    CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.scheduler.GetTaskCommandExecutor.EXCEPTION_UNABLE_TO_GET_TASK"),
                    e);
        }
    }
}
