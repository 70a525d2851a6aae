/*
 * Returns the SMTP settings to the caller in one SMTPConfiguration.
 */
package com.cydavik.cc.bl.command.objects.impl.config.notification.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;

public class GetSMTPConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4179423314889128633L;

	/**
	 * Set once in the constructor. A null argument passes through unchanged, so callers must
	 * handle it.
	 */
	private SMTPConfiguration config;

	public GetSMTPConfigurationCommandResult(SMTPConfiguration config) {
		this.config = config;
	}

	public SMTPConfiguration getConfig() {
		return config;
	}
}
