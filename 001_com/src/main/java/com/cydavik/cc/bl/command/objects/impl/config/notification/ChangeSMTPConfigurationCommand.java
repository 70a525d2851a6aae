package com.cydavik.cc.bl.command.objects.impl.config.notification;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;

/**
 * Turns e-mail notification on or off (status, null leaves it) and stores the SMTP settings (null
 * leaves them).
 */
public class ChangeSMTPConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 1905660568612888217L;

	/**
	 * A Boolean rather than a boolean, so null can mean leave as is; unboxing it without a null
	 * check throws NullPointerException.
	 */
	private Boolean status;
	private SMTPConfiguration parameters;

	public ChangeSMTPConfigurationCommand(Boolean status, SMTPConfiguration parameters) {
		this.status = status;
		this.parameters = parameters;
	}

	public Boolean getStatus() {
		return status;
	}

	public SMTPConfiguration getParameters() {
		return parameters;
	}
}
