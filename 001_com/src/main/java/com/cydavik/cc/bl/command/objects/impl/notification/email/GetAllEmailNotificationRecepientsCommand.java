/*
 * Parameterless command asking for every e-mail notification recipient; it carries no filter or
 * state beyond its type.
 */
package com.cydavik.cc.bl.command.objects.impl.notification.email;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetAllEmailNotificationRecepientsCommand extends AbstractCommand {

	private static final long serialVersionUID = 1205657355276356187L;

	public GetAllEmailNotificationRecepientsCommand() {
		super();
	}
}
