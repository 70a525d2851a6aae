/*
 * Shows each notification in a notification result in its own information dialog, one after
 * another. It then returns the command result wrapped inside, so the caller continues with that
 * inner result rather than with the notification wrapper.
 */
package com.cydavik.cc.ui.connection.handler;

import com.cydavik.cc.bl.command.io.objects.NotifyUserOutputRequest;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.CommandResultUserNotification;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;

import javax.swing.JOptionPane;

public class NotificationCommandResultHandler implements CommandResultHandler {
	private CCContext ctx;

	public NotificationCommandResultHandler(CCContext ctx) {
		this.ctx = ctx;
	}
	
	public CommandResult handle(CommandResult cmdRes) {
		CommandResultUserNotification result = (CommandResultUserNotification) cmdRes;
		NotifyUserOutputRequest notifications[] = result.getNotifications();
		for (int i = 0; i < notifications.length; i++) {
			String message = notifications[i].getNotification();
			message = GUIUtils.transformStringInHtmlForm(message, 80," ");

			// The message dialog is modal, so the next notification appears only after the
			// previous one is dismissed.
			JOptionPane.showMessageDialog(ctx.getOptionComponent(),
					message, ctx.getResourceBundle().getString("msg_server_info"), JOptionPane.INFORMATION_MESSAGE);
		}
		return result.getCommandResult();
	}
}
