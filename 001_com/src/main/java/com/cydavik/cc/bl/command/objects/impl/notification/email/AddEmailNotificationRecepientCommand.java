package com.cydavik.cc.bl.command.objects.impl.notification.email;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Adds an e-mail notification recipient; the value (a user or an address) is handed to the
 * notification manager as given.
 */
public class AddEmailNotificationRecepientCommand extends AbstractCommand {

	private static final long serialVersionUID = 2334360570930611467L;

	/**
	 * Typed Object because it may be a user or an address; whoever reads it has to check which.
	 */
	private Object value;

	public AddEmailNotificationRecepientCommand(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
