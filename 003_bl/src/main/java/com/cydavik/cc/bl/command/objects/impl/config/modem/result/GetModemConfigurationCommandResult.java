/*
 * Command result returning a ModemConfiguration, the same type ChangeModemConfigurationCommand
 * takes, so a value read here can be edited and sent back; it is stored and returned as given.
 */
package com.cydavik.cc.bl.command.objects.impl.config.modem.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.ModemConfiguration;

public class GetModemConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4077554822227022238L;

	private ModemConfiguration modemConfiguration;

	public GetModemConfigurationCommandResult(ModemConfiguration modemConfiguration) {
		this.modemConfiguration = modemConfiguration;
	}

	public ModemConfiguration getModemConfiguration() {
		return modemConfiguration;
	}
}
