/*
 * Carries no data; its class alone asks for the stored SMTP settings.
 */
package com.cydavik.cc.bl.command.objects.impl.config.notification;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetSMTPConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 2224233592420010350L;

	public GetSMTPConfigurationCommand() {
		super();
	}
}
