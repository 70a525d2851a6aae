/*
 * Links an event type to a notification plugin. It takes both from the command and passes them,
 * with the executor's context, to the notification manager. A plain success result is returned
 * once that call returns.
 */
package com.cydavik.cc.bl.command.executor.impl.notification;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.notification.AddNotificationPluginEventCommand;
import com.cydavik.cc.bl.notification.NotificationManager;
import com.cydavik.cc.bl.objects.dto.event.EventTypeData;
import com.cydavik.cc.bl.objects.persistable.notification.NotificationPlugin;
import com.cydavik.cc.bl.util.BeanHelper;

public class AddNotificationPluginEventCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command toExecute) throws Exception {
		AddNotificationPluginEventCommand cmd = (AddNotificationPluginEventCommand) toExecute;
		 
		EventTypeData event = cmd.getEvent();
		NotificationPlugin plugin = cmd.getPlugin();
		
		NotificationManager nm = BeanHelper.getNotificationManager();
		// Any exception from the manager propagates out of executeImpl, so a SuccessCommandResult
		// is produced only when the link call completes.
		nm.addNotificationPluginEvent(this.getContext(), event, plugin);
		
		return new SuccessCommandResult();
	}

}
