/*
 * Casts the command to the add-recipient type, passes its value with the executor's context to the
 * notification manager, and wraps the recipient the manager returns in a result object.
 */
package com.cydavik.cc.bl.command.executor.impl.notification.email;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.notification.email.AddEmailNotificationRecepientCommand;
import com.cydavik.cc.bl.command.objects.impl.notification.result.AddEmailNotificationRecepientCommandResult;
import com.cydavik.cc.bl.notification.NotificationManager;
import com.cydavik.cc.bl.objects.dto.notification.EmailNotificationRecepient;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Executor that handles {@link AddEmailNotificationRecepientCommand}
 */
public class AddEmailNotificationRecepientCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        // The cast throws ClassCastException if this executor is handed any other command type.
        AddEmailNotificationRecepientCommand cmd = (AddEmailNotificationRecepientCommand) command;

        NotificationManager nm = BeanHelper.getNotificationManager();
        // The result carries the object the manager returns, not the raw command value, so callers
        // get the recipient as the manager built it.
        EmailNotificationRecepient recepient = nm.addEmaiNotificationRecepient(getContext(),cmd.getValue());

        return new AddEmailNotificationRecepientCommandResult(recepient);
    }
}
