/*
 * Returns the plugin-to-event associations reported by the notification manager's
 * getAllNotificationPluginsEvents, wrapped in a result object. The lookup takes the executor's
 * context and nothing from the command.
 */
package com.cydavik.cc.bl.command.executor.impl.notification;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.notification.GetAllNotificationPluginsToEventsCommand;
import com.cydavik.cc.bl.command.objects.impl.notification.result.GetAllNotificationPluginsToEventsCommandResult;
import com.cydavik.cc.bl.notification.NotificationManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllNotificationPluginsToEventsCommandExecutor extends AbstractCommandExecutor {

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// The cast requires this executor's own command type, and a different Command fails here
		// with a ClassCastException. The command is not consulted after that.
		GetAllNotificationPluginsToEventsCommand cmd = (GetAllNotificationPluginsToEventsCommand) command;
		
		NotificationManager nm = BeanHelper.getNotificationManager();
		// The collection is handed to the result exactly as the manager returns it, with no
		// sorting or filtering here.
		Collection notificationPluginsEvents = nm.getAllNotificationPluginsEvents(this.getContext());

		return new GetAllNotificationPluginsToEventsCommandResult(notificationPluginsEvents);
	}

}
