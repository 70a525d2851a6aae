/*
 * Carries a set of SMTP settings to the code that tests them.
 */
package com.cydavik.cc.bl.command.objects.impl.config.notification;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;

public class TestSMTPConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 2914362299587120446L;

	/**
	 * Unlike ChangeSMTPConfigurationCommand, there is no on/off status here, only the settings.
	 */
	private SMTPConfiguration parameters;

	public TestSMTPConfigurationCommand(SMTPConfiguration parameters) {
		this.parameters = parameters;
	}

	public SMTPConfiguration getParameters() {
		return parameters;
	}
}
