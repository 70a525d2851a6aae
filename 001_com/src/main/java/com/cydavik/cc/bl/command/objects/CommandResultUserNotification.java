package com.cydavik.cc.bl.command.objects;

import com.cydavik.cc.bl.command.io.objects.NotifyUserOutputRequest;

/**
 * Wraps the result of a command together with the notifications the executor raised for the user
 * while it ran; the client shows the notifications, then goes on with the wrapped result.
 */
public class CommandResultUserNotification extends AbstractCommandResult {

	private static final long serialVersionUID = -6907339101745268829L;

	protected CommandResult commandResult;
	protected NotifyUserOutputRequest[] notifications;

	/**
	 * Both arguments are stored as given; a null array is allowed here.
	 */
	public CommandResultUserNotification(CommandResult commandResult, NotifyUserOutputRequest[] notifications) {
		this.commandResult = commandResult;
		this.notifications = notifications;
	}

	public CommandResult getCommandResult() {
		return commandResult;
	}

	/**
	 * Never null: no notifications give an empty array.
	 */
	public NotifyUserOutputRequest[] getNotifications() {
		if (notifications == null) {
			// A new empty array on each call, so callers can loop over the result without a null
			// check.
			return new NotifyUserOutputRequest[0];
		}
		return notifications;
	}
}
