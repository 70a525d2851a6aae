/*
 * Removes one email notification recipient through the notification manager and reports plain
 * success; an exception from the manager propagates out of executeImpl instead of producing a
 * result.
 */
package com.cydavik.cc.bl.command.executor.impl.notification.email;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.notification.email.RemoveEmailNotificationRecepientCommand;
import com.cydavik.cc.bl.notification.NotificationManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Executor that handles {@link RemoveEmailNotificationRecepientCommand} command
 */
public class RemoveEmailNotificationRecepientCommandExecutor  extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        RemoveEmailNotificationRecepientCommand cmd = (RemoveEmailNotificationRecepientCommand) command;

        NotificationManager nm = BeanHelper.getNotificationManager();
        nm.removeEmaiNotificationRecepient(getContext(),cmd.getRecepientToRemove());

        // The success result carries no data, so a caller learns of a failed removal only through
        // the thrown exception.
        return new SuccessCommandResult();
    }

}
