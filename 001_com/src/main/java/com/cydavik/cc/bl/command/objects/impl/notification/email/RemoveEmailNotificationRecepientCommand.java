/*
 * Command naming one e-mail notification recipient to remove, passed as a whole
 * EmailNotificationRecepient object, whereas the add command takes a plain Object value.
 */
package com.cydavik.cc.bl.command.objects.impl.notification.email;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.notification.EmailNotificationRecepient;

public class RemoveEmailNotificationRecepientCommand extends AbstractCommand {

	private static final long serialVersionUID = 554214734657837499L;

	private EmailNotificationRecepient recepientToRemove;

	public RemoveEmailNotificationRecepientCommand(EmailNotificationRecepient recepientToRemove) {
		this.recepientToRemove = recepientToRemove;
	}

	public EmailNotificationRecepient getRecepientToRemove() {
		return recepientToRemove;
	}
}
