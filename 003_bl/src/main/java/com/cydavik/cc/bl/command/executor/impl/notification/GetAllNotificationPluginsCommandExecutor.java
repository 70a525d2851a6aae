/*
 * Returns the notification plugins reported by the notification manager, wrapped in a result
 * object; the lookup uses only the executor's context.
 */
package com.cydavik.cc.bl.command.executor.impl.notification;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.notification.GetAllNotificationPluginsCommand;
import com.cydavik.cc.bl.command.objects.impl.notification.result.GetAllNotificationPluginsCommandResult;
import com.cydavik.cc.bl.notification.NotificationManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllNotificationPluginsCommandExecutor extends AbstractCommandExecutor {

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// The cast requires this executor's own command type, and any other Command fails here
		// with a ClassCastException. None of the command's fields are read afterwards.
		GetAllNotificationPluginsCommand cmd = (GetAllNotificationPluginsCommand) command;
		
		NotificationManager nm = BeanHelper.getNotificationManager();
		// The raw, untyped collection goes to the result as returned, with no filtering or copying
		// in this method.
		Collection notificationPlugins = nm.getAllNotificationPlugins(this.getContext());

		return new GetAllNotificationPluginsCommandResult(notificationPlugins);
	}

}
