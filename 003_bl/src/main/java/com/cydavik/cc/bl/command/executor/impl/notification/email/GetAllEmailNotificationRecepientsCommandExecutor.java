/*
 * Fetches the email notification recipients for the executor's context from the notification
 * manager and returns them wrapped in a result; no field of the command is read.
 */
package com.cydavik.cc.bl.command.executor.impl.notification.email;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.notification.email.GetAllEmailNotificationRecepientsCommand;
import com.cydavik.cc.bl.command.objects.impl.notification.email.result.GetAllEmailNotificationRecepientsCommandResult;
import com.cydavik.cc.bl.notification.NotificationManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * Command executor that handles {@link GetAllEmailNotificationRecepientsCommand}
 */
public class GetAllEmailNotificationRecepientsCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        // The cast value is not used afterwards; its only effect is a ClassCastException when a
        // different command type arrives.
        GetAllEmailNotificationRecepientsCommand cmd = (GetAllEmailNotificationRecepientsCommand) command;

        NotificationManager nm = BeanHelper.getNotificationManager();
        // The collection is untyped, so the element type is whatever the manager puts in it, and
        // the result receives it as is.
        Collection recepients = nm.getAllEmaiNotificationRecepients(getContext());

        return new GetAllEmailNotificationRecepientsCommandResult(recepients);
    }

}
