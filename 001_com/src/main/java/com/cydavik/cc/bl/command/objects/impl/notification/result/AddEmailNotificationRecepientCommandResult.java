/*
 * Result of adding an e-mail recipient: the add command takes a plain Object, but this result
 * gives back a typed EmailNotificationRecepient, so the caller does not need to cast.
 */
package com.cydavik.cc.bl.command.objects.impl.notification.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.notification.EmailNotificationRecepient;

/**
 * Carries the recipient as the notification manager stored it.
 */
public class AddEmailNotificationRecepientCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 865707895183064130L;

	private EmailNotificationRecepient recepient;

	public AddEmailNotificationRecepientCommandResult(EmailNotificationRecepient recepient) {
		this.recepient = recepient;
	}

	public EmailNotificationRecepient getRecepient() {
		return recepient;
	}
}
